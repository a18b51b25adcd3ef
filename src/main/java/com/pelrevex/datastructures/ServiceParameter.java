package com.pelrevex.datastructures;

/**
 * The settings screens keep a field of this type; nothing is stored in it.
 */
public class ServiceParameter {
}

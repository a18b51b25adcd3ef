/*
 * Declares an empty class with no fields or methods.
 */
package com.weltalor.app.domain;

public class MusicABundleBean {
}

/*
 * Builds the wired-link settings page, fills it from a JoinWired read earlier and shows the static
 * address fields only while StaticIP is picked, following the mode spinner's text changes.
 * getJoinWiredAfterChanged checks the static fields with isIPv4 and returns a new JoinWired, or
 * null where a check fails.
 */
package com.pelrevex.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.cyreren.app.R;
import com.pelrevex.WebSetting.datastructures.JoinWired;

import xm.view.View.Spinner;
import xm.view.View.TextAndEditText;

/**
 * Edits the speaker's wired link: DHCP, or a static address with its mask, gateway and DNS.
 */
public class WiredChildViewofFlipper extends LinearLayout {
	private static final String[] MODES = { "DHCP", "StaticIP" };
	private final Spinner mode;
	private final View staticFields;
	private final TextAndEditText ip, mask, gateway, dns1, dns2;

	public WiredChildViewofFlipper(Context context, JoinWired joinWired) {
		super(context);
		LayoutInflater.from(context).inflate(R.layout.layout_setting_network_wired, this);
		mode = (Spinner) findViewById(R.id.sWiredWorkMode);
		staticFields = findViewById(R.id.llWiredProperty);
		ip = (TextAndEditText) findViewById(R.id.TAE_IPAddress);
		mask = (TextAndEditText) findViewById(R.id.TAE_Mask);
		gateway = (TextAndEditText) findViewById(R.id.TAE_Gateway);
		dns1 = (TextAndEditText) findViewById(R.id.TAE_dns1);
		dns2 = (TextAndEditText) findViewById(R.id.TAE_dns2);
		ip.setName(context.getString(R.string.setting_remote_service_router_setting_ip_address));
		mask.setName(context.getString(R.string.setting_remote_service_router_setting_subnet_mask));
		gateway.setName(context.getString(R.string.setting_remote_service_router_setting_gateway));
		dns1.setName(context.getString(R.string.setting_remote_service_router_setting_dns_preferred));
		dns2.setName(context.getString(R.string.setting_remote_service_router_setting_dns_backup));
		// A null JoinWired starts in DHCP.
		mode.setValueList(MODES, joinWired == null ? MODES[0] : joinWired.WiredMode);
		if (joinWired != null) {
			ip.setValue(joinWired.ip);
			mask.setValue(joinWired.mask);
			gateway.setValue(joinWired.gateway);
			dns1.setValue(joinWired.dns1);
			dns2.setValue(joinWired.dns2);
		}
		// Called once here so the fields match the first mode, since the watcher below reacts only
		// to later changes.
		showStaticFields();
		mode.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				showStaticFields();
			}
		});
	}

	private boolean isStatic() {
		// Compares with StaticIP exactly, so any other displayed text counts as DHCP.
		return MODES[1].equals(mode.getDispalyValue());
	}

	private void showStaticFields() {
		staticFields.setVisibility(isStatic() ? View.VISIBLE : View.GONE);
	}

	static boolean isIPv4(String value, boolean mayBeEmpty) {
		if (value == null || value.isEmpty()) {
			return mayBeEmpty;
		}
		// Limit -1 keeps trailing empty groups, so 1.2.3.4. gives five parts and fails.
		String[] parts = value.split("\\.", -1);
		if (parts.length != 4) {
			return false;
		}
		for (String part : parts) {
			// The digit check comes first, so parseInt never sees a sign, a space or more than
			// three digits.
			if (!part.matches("\\d{1,3}") || Integer.parseInt(part) > 255) {
				return false;
			}
		}
		return true;
	}

	/** The link as edited, or null where a static address, mask, gateway or DNS isn't valid. */
	public JoinWired getJoinWiredAfterChanged() {
		JoinWired joinWired = new JoinWired();
		joinWired.JoinWired_enable = "ON";
		joinWired.WiredMode = mode.getDispalyValue();
		// In DHCP the address fields are neither checked nor copied, so they stay null and set
		// leaves them out of the body.
		if (isStatic()) {
			// Address, mask and gateway are required; both DNS entries may be empty.
			if (!isIPv4(ip.getValue(), false) || !isIPv4(mask.getValue(), false) || !isIPv4(gateway.getValue(), false)
					|| !isIPv4(dns1.getValue(), true) || !isIPv4(dns2.getValue(), true)) {
				return null;
			}
			joinWired.ip = ip.getValue();
			joinWired.mask = mask.getValue();
			joinWired.gateway = gateway.getValue();
			joinWired.dns1 = dns1.getValue();
			joinWired.dns2 = dns2.getValue();
		}
		return joinWired;
	}
}

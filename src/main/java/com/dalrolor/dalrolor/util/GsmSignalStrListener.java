package com.dalrolor.dalrolor.util;

import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;

public class GsmSignalStrListener extends PhoneStateListener {
	/**
	 * Holds the last GSM strength reported; 0 until the first callback.
	 */
	public static int CurSiganlStr = 0;
	/* Get the signal strength from the provider each time there is an update.
	 */

	@Override
	public void onSignalStrengthsChanged(SignalStrength signalStrength) {
		
		super.onSignalStrengthsChanged(signalStrength);
		CurSiganlStr=signalStrength.getGsmSignalStrength();
	}

}

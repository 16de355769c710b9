/*
 * Copies signal strength into the shared Prefs.signalStrength field whenever the phone reports a
 * change, choosing the reading by the current cell type. CDMA cells store dBm and GSM cells the
 * GSM strength value. Any other cell location, or a null one, leaves the field unchanged.
 */
package com.mirora;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

final class SignalStrengthListener extends PhoneStateListener
{

    private SignalStrengthListener()
    {
        super();
    }

    /**
     * The byte argument is not used; it only leads to the private no-argument constructor.
     */
    SignalStrengthListener(byte byte0)
    {
        this();
    }

    @Override
    public final void onSignalStrengthsChanged(SignalStrength signalstrength)
    {
        CellLocation celllocation = Prefs.telephonyManager.getCellLocation();
        if(celllocation instanceof CdmaCellLocation)
            Prefs.signalStrength = signalstrength.getCdmaDbm();
        else
        if(celllocation instanceof GsmCellLocation)
            Prefs.signalStrength = signalstrength.getGsmSignalStrength();
    }
}

package com.vallenex.android.itvfusion.devices.phones;

/** The phone main screen; it shares the tablet one. */
public class MainActivity extends com.vallenex.android.itvfusion.devices.tablets.MainActivity {
}

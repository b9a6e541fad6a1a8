// Stand-in for the outside library MPAndroidChart (com.github.mikephil.charting, not served by any registry): written from its callers.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
}

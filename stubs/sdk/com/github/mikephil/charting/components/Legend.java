// Stand-in for MPAndroidChart (not served by Maven Central): the chart's legend; only its enabled flag is kept, the stand-in draws no legend.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}

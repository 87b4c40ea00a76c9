/*
 * Shows a dice window, sets the values 0 through 9 half a second apart, then hides the window and
 * exits the JVM.
 */
package cz.brineria.util.light;

import cz.brineria.util.Utils;

class DemoDice {

    static void show() {

        Dice dice = new Dice(1);

        dice.showWindow();

        for (int i = 0; i <= 9; i++) {
            dice.setValue(i);
            Utils.sleep(500);
        }

        dice.hideWindow();

        Runtime.getRuntime().exit(0);
    }
}

/*
 * Shows a 3x3 matrix drawn by SwingRectangleLightPanel, with the factory set before showWindow,
 * then lights six cells.
 */
package cz.brineria.util.light;

import java.awt.Insets;

class DemoRectangle {

    static void demo() {

        Matrix matrix = Matrix.createMatrix(3, 3);

        matrix.setLightPanelFactory((m, t) -> new SwingRectangleLightPanel(m, t, 20, new Insets(1, 1, 1, 1)));

        matrix.showWindow();
        
        matrix.setOn(0, 0);
        matrix.setOn(0, 1);
        matrix.setOn(1, 1);
        matrix.setOn(2, 2);
        matrix.setOn(0, 2);
        matrix.setOn(2, 0);
    }
}

/*
 * Shows a 5x5 matrix with two opposite corners lit and prints the version and the matrix. After 2
 * s it flips a random light every 10 ms, forever.
 */
package cz.brineria.util.light;

import cz.brineria.util.Utils;
import cz.brineria.util.Version;

import java.util.Random;

class DemoMatrix {

    static void demo() {
        Matrix matrix = Matrix.createMatrix(5, 5);
        matrix.setOn(0, 0);
        matrix.setOn(matrix.getWidth() - 1, matrix.getHeight() - 1);
        matrix.showWindow();
        System.out.println(Version.getFull());
        System.out.println(matrix);
        Utils.sleep(2000);
        Random random = new Random();
        while (true) {
            int col = random.nextInt(matrix.getWidth());
            int row = random.nextInt(matrix.getHeight());
            // Passing isOff as the new state toggles the light.
            matrix.setOnOff(col, row, matrix.isOff(col, row));
            Utils.sleep(10);
        }
    }

}

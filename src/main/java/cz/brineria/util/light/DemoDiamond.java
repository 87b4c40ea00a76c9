/*
 * Builds a Swing window around a 3x3 matrix drawn by SwingDiamondLightPanel. The buttons either
 * toggle a random light or switch the panel's user selection mode. The selection is shown, and
 * each selection or key event is written to a label. Arrow keys move the selection one cell within
 * the grid, and space toggles the selected light. The whole setup runs inside invokeLater.
 */
package cz.brineria.util.light;

import cz.brineria.util.event.KeyEvent;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.Random;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

class DemoDiamond {

    static void show() {
        SwingUtilities.invokeLater(() -> {
            Random random = new Random();
            Matrix matrix = Matrix.createMatrix(3, 3);
            matrix.setLightPanelFactory((m, t) -> new SwingDiamondLightPanel(m, t));
            JFrame frame = new JFrame("Swing Light Panel Demo");
            frame.getContentPane().setLayout(new BorderLayout());
            JPanel panel = new JPanel(new FlowLayout(FlowLayout.CENTER));
            AbstractButton button = new JButton("random");
            // The buttons take no focus, so keys keep going to the light panel's key listener.
            button.setFocusable(false);
            button.addActionListener(e -> {
                int col = random.nextInt(matrix.getWidth());
                int row = random.nextInt(matrix.getHeight());
                // Sets a random cell to the opposite of its current state.
                matrix.setOnOff(col, row, !matrix.isOn(col, row));
            });
            panel.add(button);
            for (InteractiveLightPanel.UserSelectionMode mode : InteractiveLightPanel.UserSelectionMode.values()) {
                button = new JButton(mode.name());
                button.setFocusable(false);
                button.addActionListener(e -> {
                    // Each button captures its own mode from the loop.
                    matrix.getInteractiveLightPanel().setUserSelectionMode(mode);
                });
                panel.add(button);
            }
            JLabel label = new JLabel();
            panel.add(label);
            frame.getContentPane().add(panel, BorderLayout.NORTH);
            // The cast requires the panel made by the factory to be a SwingLightPanel.
            frame.getContentPane().add((SwingLightPanel) matrix.getLightPanel(), BorderLayout.CENTER);
            frame.pack();
            frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            frame.setVisible(true);
            // Lights the centre and the four corners.
            matrix.setOn(0, 0);
            matrix.setOn(1, 1);
            matrix.setOn(2, 2);
            matrix.setOn(0, 2);
            matrix.setOn(2, 0);
            matrix.getInteractiveLightPanel().setSelectionVisible(true);
            matrix.getInteractiveLightPanel().addSelectListener(event -> {
                label.setText(event.toString());
            });
            matrix.getInteractiveLightPanel().addKeyListener(event -> {
                label.setText(event.toString());
                int col = matrix.getInteractiveLightPanel().getSelectedCol();
                int row = matrix.getInteractiveLightPanel().getSelectedRow();
                // Keys act only on a press and only when both the selected column and row are
                // non-negative.
                if (event.getEventType() == KeyEvent.Type.PRESSED && col >= 0 && row >= 0) {
                    // Up raises the row index. Each move is bounded, e.g. on a 3-high matrix, up
                    // from row 2 does nothing.
                    if (event.isUp() && row < matrix.getHeight() - 1) {
                        matrix.getInteractiveLightPanel().select(col, row + 1);
                    }
                    if (event.isDown() && row > 0) {
                        matrix.getInteractiveLightPanel().select(col, row - 1);
                    }
                    if (event.isRight() && col < matrix.getWidth() - 1) {
                        matrix.getInteractiveLightPanel().select(col + 1, row);
                    }
                    if (event.isLeft() && col > 0) {
                        matrix.getInteractiveLightPanel().select(col - 1, row);
                    }
                    if (event.isSpace()) {
                        // Passing isOff as the new state flips the selected light.
                        matrix.setOnOff(col, row, matrix.isOff(col, row));
                    }
                }
            });
        });
    }
}

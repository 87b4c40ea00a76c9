/*
 * Lists three animator states, each holding the paint that getPaint returns for it.
 */
package cz.brineria.util.teaser;

import javafx.scene.paint.Color;
import javafx.scene.paint.Paint;

enum AnimatorState {
	RUNNING(Color.WHITE),
	DONE(Color.GOLDENROD),
	INVALID(Color.ORANGERED);

	private final Paint paint;

	AnimatorState(Paint paint) {
		this.paint = paint;
	}

	Paint getPaint() {
		return paint;
	}
}

/*
 * Each call replaces the stored shape with shape.beats() and plays it, so moves follow that chain.
 */
package cz.brineria.util.game.rps;

public class CyclicStrategy implements Strategy {

	private Shape shape;

	public CyclicStrategy(Shape shape) {
		this.shape = shape;
	}

	public CyclicStrategy() {
		this(Shape.random());
	}

	@Override
	public Shape next(Match match) {
		return shape = shape.beats();
	}
}

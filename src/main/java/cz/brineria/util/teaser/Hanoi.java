package cz.brineria.util.teaser;

/**
 * A very simple protocol to make animated presentation of the Hanoi problem.
 * 
 */
public interface Hanoi {

	/**
	 * Possible places of a disk
	 */
	enum Place {
		LEFT, MIDDLE, RIGHT;
		/**
		 * Sizes the layout; adding a place changes all spacing.
		 */
		public static final int COUNT = Place.values().length;
	}

	/**
	 * A no-op implementation that accepts every call.
	 */
	Hanoi EMPTY = new Hanoi() {
		@Override
		public void setup(int count)throws IllegalArgumentException {
		}
		@Override
		public void move(Place from, Place to) throws IllegalStateException {
		}
		@Override
		public void done() throws IllegalStateException {
		}
	};
	
	/**
	 * Setup the initial position.
	 * 
	 * If the number of disks is within the displayable range and
	 * the hanoi subscriber animated an initialized board, this
	 * call produces no result.
	 * 
	 * If the hanoi subscriber is just constructed or the number of
	 * disks is out of range, the implementation creates a board
	 * according to the specified number of disks.
	 * 
	 * @param count	Number of discs to put into the left tower.
	 */
	void setup(int count) throws IllegalArgumentException;

	/**
	 * Subsequent calls to this method animate moves of discs between places.
	 * 
	 * @param from Starting place
	 * @param to Destination place
	 */
	void move(Place from, Place to) throws IllegalStateException;

	/**
	 * Completes the animation.
	 */
	void done() throws IllegalStateException;
}

/*
 * Lets a remote client register players, send moves and pull tasks.
 */
package cz.brineria.util.game.rps;

interface Connector {

	void register(String player);

	void move(Shape shape);

	Task task();
}

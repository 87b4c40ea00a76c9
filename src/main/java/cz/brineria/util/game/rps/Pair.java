/*
 * Links two players for one scheduled duel; opposite returns the other player.
 */
package cz.brineria.util.game.rps;

class Pair {

	final Player a;
	final Player b;

	Pair(Player a, Player b) {
		this.a = a;
		this.b = b;
	}

	Player opposite(Player player) {
		return player == a ? b : a;
	}

	@Override
	public String toString() {
		return a.name + " vs " + b.name;
	}

}

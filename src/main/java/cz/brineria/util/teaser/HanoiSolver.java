/*
 * Solves the puzzle recursively and sends setup, every move and done to the given Hanoi,
 * optionally printing each move with a name prefix.
 */
package cz.brineria.util.teaser;

import cz.brineria.util.Utils;

/** Simple recursive solution for Hanoi Towers puzzle. */
public class HanoiSolver {
  
  private final Hanoi hanoi;
  private String name; // Variable is used for trace status
  
  public HanoiSolver(Hanoi hanoi) {
    this.hanoi = hanoi;
  }
  
  public boolean isTrace() {
    return name != null;
  }

  public void enableTrace(String title) {
    this.name = Utils.ifEmpty(title, "") + ": ";
  }

  public void disableTrace() {
    this.name = null;
  }
  
  /**
   * Moves count disks from LEFT to RIGHT in 2^count - 1 moves.
   */
  public void solve(int count) {
    hanoi.setup(count);
    solve(count, Hanoi.Place.LEFT, Hanoi.Place.RIGHT, Hanoi.Place.MIDDLE);
    hanoi.done();
  }
  
  /**
   * Two disks give LEFT -> MIDDLE, LEFT -> RIGHT, MIDDLE -> RIGHT; a count of 1 or less issues
   * exactly one move.
   */
  private void solve(int count, Hanoi.Place from, Hanoi.Place to, Hanoi.Place helper) {
    if(count > 1) {
      solve(count - 1, from, helper, to);
    }
    if(isTrace()) {
      System.out.println(name + from + " -> " + to);
    }
    hanoi.move(from, to);
    if(count > 1) {
      solve(count - 1, helper, to, from);
    }
  }
  
}

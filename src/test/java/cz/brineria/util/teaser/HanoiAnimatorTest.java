/*
 * Tests the Hanoi demo, the solver and the animator. The demo runs once before all tests, and its
 * output is shared through a static field. The solver is checked against a Towers model that
 * enforces the rules, and the animator's colour states are checked when a game breaks them.
 */
package cz.brineria.util.teaser;

import static cz.brineria.util.TestSupport.output;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import cz.brineria.util.fx.FXSync;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import javafx.stage.Stage;
import javafx.stage.Window;
import javafx.util.Duration;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class HanoiAnimatorTest {
  
  private static String demo;
  
  @BeforeAll
  static void runDemos() throws Exception {
    HanoiAnimator.setDuration(Duration.millis(5));
    demo = output(() -> {
      HanoiAnimator.main(new String[0]);
      return null;
    });
  }
  
  @Test
  void mainSolvesThreeToFiveDisksInWindows() {
    // A minimal n-disk solution takes 2^n - 1 moves, so 3, 4 and 5 disks give 7, 15 and 31 lines.
    assertEquals(7, demo.split("Solver 3: ").length - 1, demo);
    assertEquals(15, demo.split("Solver 4: ").length - 1, demo);
    assertEquals(31, demo.split("Solver 5: ").length - 1, demo);
    // Title and fill alternate for each window, sorted by title so the list matches the fixed
    // order below.
    List<Object> windows = new ArrayList<>();
    FXSync.runInFx(() -> Window.getWindows().stream()
        .map(w -> (Stage) w)
        .filter(w -> w.getTitle().startsWith("Hanoi "))
        .sorted((a, b) -> a.getTitle().compareTo(b.getTitle()))
        .forEach(w -> {
          windows.add(w.getTitle());
          windows.add(w.getScene().getFill());
        }));
    Object done = AnimatorState.DONE.getPaint();
    assertEquals(List.of("Hanoi 3", done, "Hanoi 4", done, "Hanoi 5", done), windows);
    // Running the three-disk demo again after main is expected to throw.
    assertThrows(IllegalStateException.class, () -> HanoiAnimator.runDemo(3));
  }
  
  /** Plays the moves on real towers and fails on an illegal one. */
  private static class Towers implements Hanoi {
    /**
     * The top of each deque (push, peek) is the smallest disk on that tower.
     */
    final Map<Place, Deque<Integer>> towers = new EnumMap<>(Place.class);
    int moves;
    
    @Override
    public void setup(int count) {
      for(Place place : Place.values()) {
        towers.put(place, new ArrayDeque<>());
      }
      // The largest disk is pushed first, so disk 1 ends up on top of LEFT; the fresh deques above
      // discard any earlier game.
      for(int disk = count; disk > 0; disk--) {
        towers.get(Place.LEFT).push(disk);
      }
    }
    
    @Override
    public void move(Place from, Place to) {
      Integer disk = towers.get(from).pop();
      Integer under = towers.get(to).peek();
      if(under != null && under < disk) {
        throw new IllegalStateException(disk + " onto " + under);
      }
      towers.get(to).push(disk);
      moves++;
    }
    
    @Override
    public void done() {
    }
  }
  
  @Test
  void solverMovesEveryDiskLegallyToTheRight() {
    for(int count = 1; count <= 6; count++) {
      Towers towers = new Towers();
      new HanoiSolver(towers).solve(count);
      // For count 3: (1 << 3) - 1 = 7 moves, and all 3 disks must end on RIGHT.
      assertEquals((1 << count) - 1, towers.moves);
      assertEquals(count, towers.towers.get(Hanoi.Place.RIGHT).size());
    }
  }
  
  @Test
  void animatorMarksAnInvalidGame() {
    Stage stage = FXSync.runInFx(new Stage[1], s -> s[0] = new Stage())[0];
    Hanoi animator = HanoiAnimator.createAnimator(Hanoi.EMPTY, stage);
    animator.setup(2);
    // With two disks, the first move puts disk 1 on RIGHT and the second puts disk 2 on top of it,
    // which is illegal.
    animator.move(Hanoi.Place.LEFT, Hanoi.Place.RIGHT);
    animator.move(Hanoi.Place.LEFT, Hanoi.Place.RIGHT);
    assertEquals(AnimatorState.INVALID.getPaint(), stage.getScene().getFill());
    animator.done();
    assertEquals(AnimatorState.INVALID.getPaint(), stage.getScene().getFill());
    // After done, moves are rejected until setup starts a new game, which also restores the
    // running colour.
    assertThrows(IllegalStateException.class, () -> animator.move(Hanoi.Place.MIDDLE, Hanoi.Place.LEFT));
    animator.setup(1);
    assertEquals(AnimatorState.RUNNING.getPaint(), stage.getScene().getFill());
  }
}

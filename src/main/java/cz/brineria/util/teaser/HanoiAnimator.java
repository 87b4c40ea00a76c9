/*
 * Wraps another Hanoi implementation and mirrors every call as a JavaFX animation of disks on
 * three towers. Each instance method first forwards to the delegate, so its exceptions stop the
 * call before anything is drawn, and then applies the change on the FX thread and waits for it.
 * The scene background shows the run's state: running, invalid or done. Static methods set shared
 * colours and the animation duration, and run demos that solve several disk counts at once, each
 * in its own window.
 */
package cz.brineria.util.teaser;

import cz.brineria.util.Utils;
import cz.brineria.util.fx.FXSync;
import cz.brineria.util.fx.SimpleApplication;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.util.Duration;

/** Simple implementation of {@link Hanoi} with simple animation. */
public class HanoiAnimator implements Hanoi {
  
  /**
   * The maximum allowed value for disk count when running {@link #runDemos(int, int)}.
   */
  public static final int DEMO_MAX_SIZE = 15;
  
  /**
   * Makes runDemos usable once per JVM; compareAndSet keeps two concurrent callers from both
   * starting.
   */
  private static final AtomicBoolean DEMO_RAN = new AtomicBoolean();
  
  /**
   * Uses Hanoi.EMPTY as the delegate and opens its own application window.
   */
  public static Hanoi createAnimator() {
    return createAnimator(EMPTY);
  }
  
  public static Hanoi createAnimator(Hanoi hanoi) {
    HanoiAnimator animator = new HanoiAnimator(hanoi);
    SimpleApplication.create("Hanoi Animator", primaryStage -> animator.setStage(primaryStage));
    return animator;
  }
  
  public static Hanoi createAnimator(Hanoi hanoi, Stage stage) {
    HanoiAnimator animator = new HanoiAnimator(hanoi);
    animator.setStage(stage);
    return animator;
  }
  
  /**
   * Towers read the colour when they are constructed, so only windows built afterwards use the new
   * colours.
   */
  public static void setTowerColors(Color... color) {
    Shape.TOWER_COLOR.set(color);
  }
  
  public static void setDiskColors(Color... color) {
    Shape.DISK_COLOR.set(color);
  }
  
  public static void setDuration(Duration duration) {
    Shape.DURATION.set(duration);
  }
  
  public static void runDemo(int count) {
    runDemos(count, count);
  }
    
  /**
   * For example, countFrom 3 and countTo 5 open three stages titled Hanoi 3, 4 and 5, offset 50
   * pixels diagonally, and solve 3, 4 and 5 disks in parallel.
   */
  public static void runDemos(int countFrom, int countTo) {
    if(countFrom < 1) {
      throw new IllegalArgumentException("sizeFrom should be >= 1");
    }
    if(countTo < countFrom || countTo > DEMO_MAX_SIZE) {
      throw new IllegalArgumentException("sizeTo should be >= sizeFrom " +
          "and <= DEMO_MAX_SIZE");
    }
    if(DEMO_RAN.compareAndSet(false, true)) {
      boolean oldImExit = Platform.isImplicitExit();
      // Keeps the FX runtime alive when all demo windows are closed; the previous setting is
      // restored in finally.
      Platform.setImplicitExit(false);
      try {
        final Stage[] stages = new Stage[countTo - countFrom + 1];
        SimpleApplication.create("Hanoi", primaryStage -> {
          System.out.println("set");
          for(int i = 0; i < stages.length; i++) {
            stages[i] = new Stage();
            stages[i].setX(50 * i);
            stages[i].setY(50 * i);
            stages[i].setTitle("Hanoi " + (i + countFrom));
          }
        });
        System.out.println("create");
        Hanoi[] hanoies = new Hanoi[stages.length];
        for(int i = 0; i < stages.length; i++) {
          hanoies[i] = createAnimator(Hanoi.EMPTY, stages[i]);
        }
        System.out.println("done");
        // Index i drives the animator in hanoies[i] with countFrom + i disks.
        Utils.runConcurrently(hanoies.length, true, i -> {
          HanoiSolver solver = new HanoiSolver(hanoies[i]);
          solver.enableTrace("Solver " + (countFrom + i));
          solver.solve(countFrom + i);
        });
      } finally {
        Platform.setImplicitExit(oldImExit);
      }
    } else {
      throw new IllegalStateException("Demo can be ran only once");
    }
  }
  
  /**
   * Missing or non-numeric arguments fall back: no arguments run 3 to 5 disks, and a single "4"
   * runs 4 to 6.
   */
  public static void main(String[] args) {
    int from, to;
    try {
      from = Integer.parseInt(args.length > 0 ? args[0] : "");
    } catch(NumberFormatException ex) {
      from = 3;
    }
    try {
      to = Integer.parseInt(args.length > 1 ? args[1] : "");
    } catch(NumberFormatException ex) {
      to = from + 2;
    }
    runDemos(from, to);
  }
  
  /**
   * topmost treats the earliest disk in this list at a place as its top disk; setup builds the
   * list by inserting each new disk at the front.
   */
  private final List<Disk> disks = new LinkedList<>();
  
  private final Hanoi hanoi;
  private Stage stage;
  private List<Node> nodes;
  private Coordinates coordinates;
  private AnimatorState state;
  /**
   * Tracks whether the window is hidden; move passes !closed to setPosition.
   */
  private final AtomicBoolean closed = new AtomicBoolean();
  
  private HanoiAnimator(Hanoi implementor) {
    Objects.requireNonNull(implementor, "Implementor cannot be null");
    this.hanoi = implementor;
  }
  
  /**
   * DONE never replaces INVALID, so done() can set INVALID and then DONE and still show a failed
   * run. Must run on the FX thread after setStage.
   */
  private void setState(AnimatorState state) {
    if(state == AnimatorState.DONE && this.state == AnimatorState.INVALID) {
      return;
    }
    this.state = state;
    stage.getScene().setFill(state.getPaint());
  }
  
  /**
   * Builds the scene on the FX thread: coordinates follow the root pane's size, then a bottom and
   * one tower per Place are added. setup, move and done use nodes and coordinates, so this must
   * run first.
   */
  private void setStage(Stage stage) {
    FXSync.runInFx(() -> {
      this.stage = stage;
      Pane root = new Pane();
      Scene scene = new Scene(root);
      this.coordinates = new Coordinates(root.widthProperty(), root.heightProperty());
      this.nodes = root.getChildren();
      nodes.add(new Bottom(coordinates));
      for(Place place : Place.values()) {
        nodes.add(new Tower(coordinates, place));
      }
      stage.setScene(scene);
      stage.setMinWidth(Shape.TOWER_MAX_WIDTH * Place.COUNT * 3);
      stage.setMinHeight(265);
      stage.setOnHidden(event -> closed.set(true));
      stage.setOnShown(event -> closed.set(false));
      setState(AnimatorState.RUNNING);
      stage.show();
    });
  }
  
  /**
   * Linear search; returns null when the place has no disk.
   */
  private Disk topmost(Place place) {
    for(Disk disk : disks) {
      if(disk.getPlace() == place) {
        return disk;
      }
    }
    return null;
  }
  
  /**
   * An invalid count throws from the delegate before the old disks are cleared; otherwise the
   * previous disks are replaced with count new ones sized for the new count.
   */
  @Override
  public synchronized void setup(int count) throws IllegalArgumentException {
    hanoi.setup(count);
    FXSync.runLaterAndWait(() -> {
      setState(AnimatorState.RUNNING);
      nodes.removeAll(disks);
      disks.clear();
      coordinates.setSize(count);
      for(int i = 0; i < count; i++) {
        Disk disk = new Disk(coordinates, i);
        nodes.add(disk);
        disks.add(0, disk);
      }
    });
  }
  
  @Override
  public synchronized void move(Place from, Place to) throws IllegalStateException {
    hanoi.move(from, to);
    final FXSync sync = new FXSync() {
      @Override
      protected boolean call() {
        Disk current = topmost(from);
        if(current == null) {
          setState(AnimatorState.INVALID);
          throw new IllegalStateException("Hanoi checker had to disallow this");
        }
        final Disk target = topmost(to);
        // A larger disk placed on a smaller one marks the run INVALID, but the disk is still
        // moved.
        if(target != null && target.getSmallness() > current.getSmallness()) {
          setState(AnimatorState.INVALID);
        }
        // Slot 0 is the bottom of an empty tower; moving onto the same place keeps the disk's
        // slot; otherwise the disk sits one above the target, so a target in slot 2 gives slot 3.
        final int slot = (target == null) ? 0 :
                         (target == current) ? current.getSlot() : target.getSlot() + 1;
        current.setPosition(!closed.get(), to, slot, finished());
        return false;
      }
    };
    Platform.runLater(sync);
    sync.await();
  }

  @Override
  public synchronized void done() throws IllegalStateException {
    hanoi.done();
    FXSync.runLaterAndWait(() -> {
      for(Disk disk : disks) {
        if(disk.getPlace() != Place.RIGHT) {
          setState(AnimatorState.INVALID);
          break;
        }
      }
      setState(AnimatorState.DONE);
    });
  }

}

package cz.brineria.util.teaser;

import cz.brineria.util.rmi.RemoteSupplier;
import cz.brineria.util.rmi.client.Connection;

/** Implementation of {@link Hanoi} passing every call also to a remote {@link Hanoi}. */
public class HanoiRemote implements Hanoi {

  /**
   * Solves 5 disks locally against EMPTY while mirroring every call to a remote Hanoi.
   */
  public static void main(String[] args) {
    try(Connection connection = new Connection()) {
      connection.setVersionCheckStrictness(Connection.VersionCheckStrictness.EXCEPTION);
      Hanoi hanoi = new HanoiRemote(Hanoi.EMPTY, connection);
      HanoiSolver solver = new HanoiSolver(hanoi);
      solver.enableTrace("Send to remote");
      solver.solve(5);
    }
  }
  
  private final Hanoi hanoi;
  private final Hanoi remote;
  /** Kept while the proxy is used: a dropped supplier closes the remote object when collected. */
  private final RemoteSupplier<Hanoi> remoteSupplier;
  
  public HanoiRemote(Hanoi implementor, Connection connection) {
    this.hanoi = implementor;
    // A random number is passed alongside the interface when asking the connection for the remote
    // object.
    this.remoteSupplier = connection.get(Hanoi.class, Math.random());
    this.remote = remoteSupplier.get();
  }
  
  @Override
  public void setup(int count) throws IllegalArgumentException {
    hanoi.setup(count);
    remote.setup(count);
  }
  
  @Override
  public void move(Place from, Place to) throws IllegalStateException {
    hanoi.move(from, to);
    remote.move(from, to);
  }

  @Override
  public void done() throws IllegalStateException {
    hanoi.done();
    remote.done();
  }

}

// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package com.tridium.basicdriver.comm;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/** The open transactions of a comm, matched to replies by tag (a null tag matches a null tag). */
public class CommTransactionManager
{
  private final List<CommTransaction> open = new CopyOnWriteArrayList<>();

  CommTransaction add(CommTransaction tx) { open.add(tx); return tx; }

  void remove(CommTransaction tx) { tx.setUsed(false); open.remove(tx); }

  public CommTransaction getCommTransactionMatch(Object tag)
  {
    for (CommTransaction tx : open)
      if (tx.isUsed() && !tx.isComplete() && Objects.equals(tx.getRequestMessage().getTag(), tag)) return tx;
    return null;
  }
}

// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.job;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The messages a job logged. */
public class JobLog
{
  private final List<String> messages = new CopyOnWriteArrayList<>();

  public void message(String m) { messages.add(m); }

  public List<String> getMessages() { return messages; }
}

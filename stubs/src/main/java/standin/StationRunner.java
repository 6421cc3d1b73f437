/*
 * STAND-IN FOR THE HOST PROGRAM, NOT THE HOST. It does the host's part for the drivers: it builds a
 * station from a plain-text station file, starts it as the host would (services first, then the
 * rest, then steady state; every control point subscribed as if it were watched) and then takes
 * commands from standard input, one result line per command, until end of input.
 *
 * Station file: one component per line, "<slot path> <class name> [property=value ...]"; '#' starts
 * a comment. The parent of each path must be given earlier; a path naming an existing property (such
 * as a point's proxyExt) replaces its value. A root component with a services folder and a user
 * service is always there.
 *
 * Commands:
 *   print PATH                  the component, its properties and status on one line
 *   tree                        the whole station, one component per line
 *   set PATH property=value     set a property
 *   invoke PATH action [arg]    invoke an action (a writable point's set, a device's ping, ...);
 *                               a component it returns is printed with those below it
 *   poll PATH                   call poll() on a pollable proxy ext, as the host's poll scheduler
 *                               does for a point the licence service accepted
 *   wait MS                     sleep
 *   quit                        stop the station and exit
 */
package standin;

import com.tridium.basicdriver.util.BIBasicPollable;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Paths;
import javax.baja.control.BControlPoint;
import javax.baja.status.BStatusValue;
import javax.baja.sys.Action;
import javax.baja.sys.BComplex;
import javax.baja.sys.BComponent;
import javax.baja.sys.BSimple;
import javax.baja.sys.BValue;
import javax.baja.sys.Property;
import javax.baja.sys.Station;
import javax.baja.user.BUserService;
import javax.baja.util.BFolder;

public class StationRunner
{
  private final BComponent root = new BComponent();

  public StationRunner()
  {
    BFolder services = new BFolder();
    root.add("services", services);
    services.add("UserService", new BUserService());
  }

  public static void main(String[] args) throws Exception
  {
    StationRunner runner = new StationRunner();
    for (String line : Files.readAllLines(Paths.get(args[0]))) runner.load(line);
    runner.start();
    System.out.println(runner.tree());
    BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
    for (String line = in.readLine(); line != null; line = in.readLine())
    {
      if (line.trim().isEmpty() || line.trim().startsWith("#")) continue;
      if (line.trim().equals("quit")) break;
      System.out.println(runner.command(line.trim()));
    }
    Station.stop(runner.root);
    System.exit(0);
  }

  /** Adds the component of one station-file line. */
  public void load(String line) throws Exception
  {
    line = line.replaceAll("#.*", "").trim();
    if (line.isEmpty()) return;
    String[] w = line.split("\\s+");
    int cut = w[0].lastIndexOf('/');
    BComplex parent = cut < 0 ? root : resolve(w[0].substring(0, cut));
    String name = w[0].substring(cut + 1);
    BComponent c = (BComponent)Class.forName(w[1]).getDeclaredConstructor().newInstance();
    if (parent.getProperty(name) != null) parent.set(parent.getProperty(name), c, null);
    else ((BComponent)parent).add(name, c);
    for (int i = 2; i < w.length; i++) set(c, w[i]);
  }

  /** Starts the station and subscribes every point. */
  public void start() throws Exception
  {
    Station.start(root);
    for (BComponent c : root.subtree()) if (c instanceof BControlPoint) ((BControlPoint)c).subscribe();
  }

  public BComplex resolve(String path)
  {
    BComplex c = root;
    for (String part : path.split("/"))
    {
      BValue v = part.isEmpty() ? c : c.get(part);
      if (!(v instanceof BComplex)) throw new IllegalArgumentException("no component " + path);
      c = (BComplex)v;
    }
    return c;
  }

  /** Runs one command and gives its result line. */
  public String command(String line)
  {
    String[] w = line.split("\\s+", 4);
    try
    {
      switch (w[0])
      {
        case "print": return print(resolve(w[1]), w[1]);
        case "tree": return tree();
        case "set": set(resolve(w[1]), line.split("\\s+", 3)[2]); return print(resolve(w[1]), w[1]);
        case "invoke": return invoke((BComponent)resolve(w[1]), w[2], w.length > 3 ? w[3] : null);
        case "poll": ((BIBasicPollable)resolve(w[1])).poll(); return print(resolve(w[1]), w[1]);
        case "wait": Thread.sleep(Long.parseLong(w[1])); return "ok";
        default: return "error: unknown command " + w[0];
      }
    }
    catch (Exception e) { return "error: " + e; }
  }

  private String invoke(BComponent c, String actionName, String arg) throws Exception
  {
    Action a = c.getAction(actionName);
    if (a == null) return "error: no action " + actionName;
    BValue v = a.getParameterDefault() == null ? null : a.getParameterDefault().newCopy();
    if (arg != null) v = parse(v, arg);
    BValue r = c.invoke(a, v, null);
    return r instanceof BComponent ? tree((BComponent)r, "result") : r == null ? "ok" : String.valueOf(r);
  }

  private static void set(BComplex c, String assignment) throws Exception
  {
    int eq = assignment.indexOf('=');
    Property p = c.getProperty(assignment.substring(0, eq));
    if (p == null) throw new IllegalArgumentException("no property " + assignment.substring(0, eq));
    c.set(p, parse(c.get(p), assignment.substring(eq + 1)), null);
  }

  /** Text as a value of the same kind as the given one. */
  private static BValue parse(BValue like, String text) throws Exception
  {
    if (like instanceof BStatusValue)
    {
      BStatusValue v = (BStatusValue)like.newCopy();
      v.valueFromString(text);
      return v;
    }
    if (like instanceof BSimple) return (BValue)((BSimple)like).decodeFromString(text);
    if (like instanceof BComplex)
    {
      BComplex v = (BComplex)like.newCopy();
      for (String a : text.split(",")) set(v, a);
      return v;
    }
    throw new IllegalArgumentException("cannot parse " + text);
  }

  private static String print(BComplex c, String path)
  {
    StringBuilder sb = new StringBuilder(path).append(" (").append(c.getType()).append(")");
    for (Property p : c.getProperties())
    {
      BValue v = c.get(p);
      if (v != null) sb.append(' ').append(p.getName()).append('=').append(v instanceof BComplex && !(v instanceof BStatusValue) ? "(" + v.getType() + ")" : v.toString(null));
    }
    return sb.toString();
  }

  public String tree() { return tree(root, null); }

  /** The component and those below it, one per line, with paths from the given base. */
  private static String tree(BComponent top, String base)
  {
    StringBuilder sb = new StringBuilder();
    for (BComponent c : top.subtree())
    {
      StringBuilder path = new StringBuilder(c == top ? "" : c.getName());
      for (BComplex p = c.getParent(); p != top && p != null && c != top; p = p.getParent()) path.insert(0, p.getName() + "/");
      if (base != null) path.insert(0, c == top ? base : base + "/");
      else if (c == top) continue;
      if (sb.length() > 0) sb.append('\n');
      sb.append(print(c, path.toString()));
    }
    return sb.toString();
  }
}

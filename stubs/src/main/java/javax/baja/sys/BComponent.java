// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.sys;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.baja.util.IFuture;

/**
 * A component: properties and actions, a place in the tree, and the life cycle of a running station
 * (serviceStarted on services, then started, stationStarted and atSteadyState; stopped on removal).
 */
public class BComponent extends BComplex
{
  private static final ExecutorService async = Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "async"); t.setDaemon(true); return t; });

  private final Map<String, Integer> flags = new HashMap<>();
  private final List<Object[]> links = new ArrayList<>();
  private volatile boolean running;
  private int autoName;

  public BComponent() {}

  /**
   * Both overloads drop the facets argument, so an action made here carries no facets, unlike the
   * framework, where an action keeps the facets it was made with.
   */
  protected static Action newAction(int flags, BFacets facets) { return new Action(flags, null); }
  protected static Action newAction(int flags, BValue def, BFacets facets) { return new Action(flags, def); }

  // Tree

  public Property add(String slotName, BValue v)
  {
    if (slotName == null) slotName = "slot?";
    if (slotName.endsWith("?"))
    {
      String base = slotName.substring(0, slotName.length() - 1);
      slotName = base;
      while (props.containsKey(slotName)) slotName = base + (++autoName);
    }
    if (props.containsKey(slotName)) throw new IllegalArgumentException("duplicate slot " + slotName);
    Property p = new Property(slotName, 0, null);
    props.put(slotName, p);
    adopt(slotName, v);
    if (running && v instanceof BComponent) ((BComponent)v).startTree(true);
    return p;
  }

  public void remove(String slotName)
  {
    Property p = props.get(slotName);
    if (p == null || p.defaultValue != null || slotsOf(getClass()).containsKey(slotName)) throw new IllegalArgumentException("no dynamic slot " + slotName);
    BValue v = values.remove(slotName);
    props.remove(slotName);
    if (v instanceof BComponent) ((BComponent)v).stopTree();
  }

  @SuppressWarnings("unchecked")
  public <T> T[] getChildren(Class<T> cls)
  {
    List<T> list = new ArrayList<>();
    for (BValue v : values.values()) if (cls.isInstance(v)) list.add((T)v);
    return list.toArray((T[])java.lang.reflect.Array.newInstance(cls, list.size()));
  }

  public int getSlotCount() { return props.size() + getActions().length; }

  public BComponent loadSlots() { return this; }

  public boolean isChildLegal(BComponent child) { return true; }

  public boolean isParentLegal(BComponent parent) { return true; }

  /** This component and every component below it, parents first. */
  public List<BComponent> subtree()
  {
    List<BComponent> list = new ArrayList<>();
    list.add(this);
    for (int i = 0; i < list.size(); i++)
      for (BValue v : new ArrayList<>(list.get(i).values.values()))
        if (v instanceof BComponent) list.add((BComponent)v);
    return list;
  }

  BComponent find(Type t)
  {
    for (BComponent c : subtree()) if (c.getType().is(t)) return c;
    return null;
  }

  // Flags

  public void setFlags(Slot s, int f) { flags.put(s.getName(), f); }

  public int getFlags(Slot s) { Integer f = flags.get(s.getName()); return f != null ? f : s.flags; }

  // Actions

  public Action[] getActions()
  {
    return slotsOf(getClass()).values().stream().filter(s -> s instanceof Action).toArray(Action[]::new);
  }

  public Action getAction(String actionName)
  {
    Slot s = slotsOf(getClass()).get(actionName);
    return s instanceof Action ? (Action)s : null;
  }

  /** Runs the action: an ASYNC one through post, others at once. */
  public BValue invoke(Action a, BValue arg, Context cx)
  {
    if ((getFlags(a) & Flags.ASYNC) != 0) { post(a, arg, cx); return null; }
    return doInvoke(a, arg, cx);
  }

  public IFuture post(Action a, BValue arg, Context cx)
  {
    async.execute(() -> doInvoke(a, arg, cx));
    return null;
  }

  /** Calls the action's handler do&lt;Name&gt; directly. */
  public BValue doInvoke(Action a, BValue arg, Context cx)
  {
    String m = "do" + Character.toUpperCase(a.getName().charAt(0)) + a.getName().substring(1);
    if (arg == null && a.defaultArg != null) arg = a.defaultArg.newCopy();
    try
    {
      for (Class<?> c = getClass(); c != null; c = c.getSuperclass())
        for (Method h : c.getDeclaredMethods())
        {
          if (!h.getName().equals(m)) continue;
          h.setAccessible(true);
          Object[] args = h.getParameterCount() == 0 ? new Object[0] : h.getParameterCount() == 1 ? new Object[] { arg } : new Object[] { arg, cx };
          return (BValue)h.invoke(this, args);
        }
    }
    catch (java.lang.reflect.InvocationTargetException e)
    {
      Throwable t = e.getCause();
      throw t instanceof RuntimeException ? (RuntimeException)t : new RuntimeException(t);
    }
    catch (IllegalAccessException e) { throw new IllegalStateException(e); }
    throw new IllegalArgumentException("no handler " + m + " on " + getType());
  }

  // Links

  public void linkTo(String linkName, BComponent source, Slot sourceSlot, Slot targetSlot)
  {
    // The link is only recorded on the source, for fire to follow. Unlike the framework, which
    // adds the link to the target as a slot and returns it, this adds no slot and returns nothing.
    source.links.add(new Object[] { sourceSlot, this, targetSlot });
  }

  /** Fires a topic: every action linked to it is invoked. */
  public void fire(Topic t, BValue event, Context cx)
  {
    for (Object[] l : new ArrayList<>(links))
      if (l[0] == t) ((BComponent)l[1]).invoke((Action)l[2], event, cx);
  }

  // Life cycle

  public boolean isRunning() { return running; }

  public void started() throws Exception {}

  public void stopped() throws Exception {}

  public void stationStarted() throws Exception {}

  public void atSteadyState() throws Exception {}

  public void changed(Property p, Context cx) {}

  void fireChanged(Property p, Context cx) { changed(p, cx); }

  /** Starts this subtree as the host does: services first, then the rest, then steady state. */
  public void startTree(boolean steady)
  {
    for (BComponent c : subtree()) if (!c.running) call(c, "serviceStarted");
    List<BComponent> all = subtree();
    for (BComponent c : all)
      if (!c.running)
      {
        c.running = true;
        try { c.started(); } catch (Exception e) { log(c, e); }
      }
    if (!steady) return;
    for (BComponent c : all) try { c.stationStarted(); } catch (Exception e) { log(c, e); }
    for (BComponent c : all) try { c.atSteadyState(); } catch (Exception e) { log(c, e); }
  }

  /** Stops this subtree, children first. */
  public void stopTree()
  {
    List<BComponent> all = subtree();
    for (int i = all.size() - 1; i >= 0; i--)
    {
      BComponent c = all.get(i);
      if (!c.running) continue;
      c.running = false;
      try { c.stopped(); } catch (Exception e) { log(c, e); }
      call(c, "serviceStopped");
    }
  }

  private static void call(BComponent c, String method)
  {
    try { c.getClass().getMethod(method).invoke(c); }
    catch (NoSuchMethodException e) { }
    catch (Exception e) { log(c, e); }
  }

  private static void log(BComponent c, Exception e)
  {
    Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
    System.err.println(c.getName() + ": " + t);
  }

  public String toString() { return getName() + " (" + getType() + ")"; }
}

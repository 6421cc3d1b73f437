// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui;

import java.util.ArrayList;
import java.util.List;

public class BList extends BWidget
{
  final List<Object> items = new ArrayList<>();

  public void addItem(Object item) { items.add(item); }
}

// Stand-in for the host framework API (written from the drivers' calls); not the framework itself.
package javax.baja.ui;

public class BListDropDown extends BWidget
{
  private final BList list = new BList();
  private int selected = -1;

  public BListDropDown() {}

  public BList getList() { return list; }

  public int getSelectedIndex() { return selected; }

  public void setSelectedIndex(int i) { selected = i; }

  public Object getSelectedItem()
  {
    return selected >= 0 && selected < list.items.size() ? list.items.get(selected) : null;
  }
}

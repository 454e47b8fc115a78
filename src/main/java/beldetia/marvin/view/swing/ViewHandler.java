package beldetia.marvin.view.swing;

import beldetia.marvin.view.MDocStorage;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/** Moves the view of a ViewPanel over its storage. */
public class ViewHandler
{
  private final ViewPanel viewPanel;
  private final MDocStorage storage;

  ViewHandler(ViewPanel viewPanel, MDocStorage storage)
  {
    this.viewPanel = viewPanel;
    this.storage = storage;
  }

  public MDocStorage getStorage()
  {
    return storage;
  }

  /** The scrollbar counts rows. */
  public int getScrollBarRowIncrement()
  {
    // One unit is one row, so a value passed to setScrollBarsValue is the first row shown.
    return 1;
  }

  /** -1 leaves a scrollbar as it is; there is no horizontal one, so h is not used. */
  public void setScrollBarsValue(int h, int v)
  {
    if (v != -1)
    {
      // The scrollbar clamps the value to maximum minus visible rows. With 3 rows and 2 visible, 3
      // becomes 1.
      viewPanel.scrollBar.setValue(v);
    }
  }

  /** Returns once the cells show the current scroll position, on the event thread or off it. */
  public void waitForUpdate()
  {
    if (EventQueue.isDispatchThread())
    {
      // invokeAndWait may not be called from the event thread, so here the cells are painted
      // directly.
      viewPanel.cells.paintImmediately(viewPanel.cells.getVisibleRect());
    }
    else
    {
      try
      {
        // Off the event thread, this runs itself there and blocks until the paint is done.
        EventQueue.invokeAndWait(new Runnable()
        {
          public void run()
          {
            waitForUpdate();
          }
        });
      }
      catch (InterruptedException | InvocationTargetException e)
      { }
    }
  }
}

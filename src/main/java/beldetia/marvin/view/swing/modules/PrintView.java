/*
 * Prints the documents of a scrolling grid view, one screenful of rows times columns per page. The
 * "print" callback shows the page and print dialogs and runs the job on a new thread, which then
 * calls print for each page index. For each page, print saves the view's background and scrollbar
 * state, scrolls the page's first row to the top, paints the visible components into the printer
 * graphics and then restores the saved state. Swing state is touched only inside
 * EventQueue.invokeAndWait, so print must run off the event dispatch thread.
 */
package beldetia.marvin.view.swing.modules;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.common.swing.modules.Print;
import beldetia.marvin.util.CallbackIface;
import beldetia.marvin.view.MDocStorage;
import beldetia.marvin.view.swing.ViewHandler;
import beldetia.marvin.view.swing.ViewPanel;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.WindowListener;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

public class PrintView extends Print implements CallbackIface,
                                        WindowListener, Printable, Runnable
{


  /**
   * The page count is ceil(size / (rows * cols)); for example, 25 documents in a 3 by 4 grid give
   * ceil(25 / 12) = 3 pages, indices 0 to 2.
   */
  public int print(Graphics graphics, PageFormat pageFormat, int pageIndex)
  {

    MDocStorage storage;

    ViewHandler viewHandler;

    viewHandler = viewPanel.getViewHandler();
    storage = viewHandler.getStorage();

    int index;
    int cnt;

    int visibleRow = viewPanel.getVisibleRows();
    int visibleCol = viewPanel.getVisibleCols();

    if (pageIndex >= (int) Math.ceil((double) storage.getSize() / (double) (visibleRow * visibleCol))) {
      return NO_SUCH_PAGE;
    }

    // One-element arrays let the anonymous Runnable store values that it reads on the event
    // thread.
    Color background[] = new Color[1]; // background for restore after print
    int max[] = new int[2]; // original maximum
    int value[] = new int[2]; // original value

    //synchronize for getting some scrollbar parameters
    try
    {
      EventQueue.invokeAndWait(new Runnable()
      {
        public void run()
        {
          background[0] = molPanel.getBackground();

          final int[] currentMax;
          currentMax = viewPanel.getScrollBarsMax();
          final int maxY = currentMax[1];
          System.arraycopy(currentMax, 0, max, 0, 2);
          System.arraycopy(viewPanel.getScrollBarsValue(), 0, value, 0, 2);

          // round the vertical maximum up to a multiple of the visible rows

          int maxMultipliedByRows = ((maxY-1)/visibleRow + 1) * visibleRow;

          // For example, maxY 25 with 4 visible rows gives ((25 - 1) / 4 + 1) * 4 = 28, so the
          // last page can still scroll to a full screen of rows.
          viewPanel.setVerticalScrollBarMaximum(maxMultipliedByRows);
        }
      }
      );
    }
    catch (InterruptedException e)
    { }
    catch (InvocationTargetException e)
    { }

    Color finalBackground = background[0];
    int finalMaxY = max[1];

    // The finally block restores the saved maximum, the vertical value and the background even
    // when painting throws.
    try {
      printPage((Graphics2D) graphics,pageFormat, pageIndex, visibleRow, visibleCol, value);
    } finally {
      // restore values and repaint
      try
      {
         // invoke and wait for setScrollBarsMaximum
         EventQueue.invokeAndWait(new Runnable(){
          public void run() {

            viewPanel.setVerticalScrollBarMaximum(finalMaxY);
            viewHandler.setScrollBarsValue(0, value[1]);

            // Waiting here lets the view redraw at its restored position before the background is
            // reset.
            viewHandler.waitForUpdate();

            molPanel.setBackground(finalBackground);
          }
        }
        );
      }
      catch (InterruptedException e)
      { }
      catch (InvocationTargetException e)
      { }
    }

    index = storage.getSize();
    if (index > 0) {
      try {
        // Requesting the last document gives the storage a chance to update its size; any failure
        // is ignored and the size is read again as it stands.
        storage.getMainDoc(index -1, null);
      } catch (MDocStorage.RecordUnavailableException ex) {
      } catch (MDocStorage.CancellationException ex) {
      } catch (IOException ex) {
      }
      // synchronize getSize():
      index = storage.getSize();
    }
    cnt = (int) Math.ceil((double)index / (double) (visibleRow * visibleCol));

    // The answer uses the re-read size, so the page count can differ from the check at the top.
    return (pageIndex < cnt) ? PAGE_EXISTS : NO_SUCH_PAGE;
  }

  private void printPage(final Graphics2D g2, PageFormat pageFormat, final int pageIndex, final int rows, final int cols, final int value[])
  {

    final ViewHandler viewHandler = viewPanel.getViewHandler();

    // setup printable area
    Dimension pageImageableSize = new Dimension(
      (int) Math.ceil(pageFormat.getImageableWidth()),
      (int) Math.ceil(pageFormat.getImageableHeight()));

    Dimension pageSize = new Dimension(
      (int) Math.ceil(pageFormat.getWidth()),
      (int) Math.ceil(pageFormat.getHeight()));

    // Each axis gets half the difference between the page and imageable sizes, rounded up.
    Dimension translate = new Dimension(
      (int) Math.ceil( (pageSize.width - pageImageableSize.width) / 2.0),
      (int) Math.ceil( (pageSize.height -pageImageableSize.height) / 2.0));

    // Filled on the event thread with the scrollbar minimums, which the vertical offset below
    // starts from.
    final int min[] = new int[2];

    try {
      // synchronize values:
      EventQueue.invokeAndWait(new Runnable(){
          public void run() {
            // set white background
            molPanel.setBackground(Color.white);
            // The drawing colour is taken from the background just set to white.
            g2.setColor(molPanel.getBackground());

            // save the original minimums
            System.arraycopy(
              viewPanel.getScrollBarsMin(), 0,
              min, 0, 2);
          }
        }
       );
    } catch (InterruptedException ex) {
    } catch (InvocationTargetException ex) {
    }


    // set the scrollbars values
    if (value[0] == -1) {
      // scroll vertically to the first row of the requested page

      // synchronize setScrollBarsValue in awt thread:
      try {
        EventQueue.invokeAndWait(new Runnable() {
          public void run() {

            int rowInc = viewHandler.getScrollBarRowIncrement();
            // For example, minimum 0, page 2, 3 rows and increment 10 give 0 + (2 * 3) * 10 = 60.
            int rowResult = min[1] + (pageIndex*rows)*rowInc;

            viewHandler.setScrollBarsValue(-1, rowResult);

          }
        });
      } catch (InterruptedException ex1) {
      } catch (InvocationTargetException ex1) {
      }
      // The view must finish redrawing at the new position before its components are painted.
      viewHandler.waitForUpdate();

    } else {
      // other scrollbars are not handled

      System.out.println("other scrollbar(s)");

    }



    // call printVisibleComponents to object
    try {
      EventQueue.invokeAndWait(new Runnable() {
        public void run() {
          printVisibleComponents(g2, pageImageableSize, translate);

        }
      });
    } catch (InterruptedException ex1) {
    } catch (InvocationTargetException ex1) {
    }

    // Waits for the view to settle after painting, before print restores the saved state.
    viewHandler.waitForUpdate();

  }

  public Object callback(String func, Object arg)
  {

    // The same object is cast to both ViewPanel and MolPanel, so the argument must be both.
    if (func.equals("setViewPanel"))
    {
      if (arg instanceof ViewPanel)
      {
        viewPanel = (ViewPanel) arg;
        molPanel = (MolPanel) arg;
      }
    }
    else if (func.equals("print"))
    {
      // this can fail
      PrinterJob job;
      try
      {
        job = PrinterJob.getPrinterJob();
      }
      catch (SecurityException se)
      {
        showWarning();
        return null;
      }
      PageFormat defaultPage = new PageFormat();
      // pageDialog returns the page it was given when the user cancels, so the identity check
      // skips printing in that case.
      PageFormat pf = job.pageDialog(defaultPage);
      if (pf != defaultPage)
      {
        job.setPrintable(this, pf);

        if (job.printDialog())
        {
          // The job runs on its own thread because print calls invokeAndWait, which cannot be
          // called from the event dispatch thread.
          new Thread(
            new Runnable()
          {
            public void run()
            {
              try
              {
                job.print();
              }
              catch (PrinterException se)
              {
                se.printStackTrace();
              }
            }
          }
            ).start();
        }
      }
    }
    // Every command returns null.
    return null;
  }

  /**
   * Null until "setViewPanel" is received; print and printPage read it, so it must be set first.
   */
  private ViewPanel viewPanel = null;

}

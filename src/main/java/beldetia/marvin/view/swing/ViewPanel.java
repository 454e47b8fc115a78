/*
 * Shows the records of an MDocStorage in a grid of visibleRows by visibleCols cells, beside a
 * vertical scrollbar whose value is the first row shown. A Swing Timer polls the storage's count
 * every 100 ms on the event thread; when the row count changes it resets the scrollbar's maximum
 * and repaints. Moving the scrollbar also repaints. Every paint builds a fresh depiction for each
 * cell, so the storage's parsing runs on the event thread. ViewHandler reaches the package-visible
 * scrollBar and cells to move and repaint the view.
 */
package beldetia.marvin.view.swing;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.view.MDocStorage;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.Timer;

import org.openscience.cdk.depict.DepictionGenerator;

/**
 * A grid of cells, one record a cell, and a vertical scrollbar counted in rows whose maximum grows
 * as records are read.
 */
public class ViewPanel extends MolPanel
{
  private final int visibleRows;
  private final int visibleCols;
  /**
   * Value, extent, minimum and maximum all start at 0 until the first timer tick sets them.
   */
  final JScrollBar scrollBar = new JScrollBar(JScrollBar.VERTICAL, 0, 0, 0, 0);
  private final ViewHandler viewHandler;
  final JComponent cells = new JComponent()
  {
    protected void paintComponent(Graphics g)
    {
      paintCells(g);
    }
  };
  /**
   * Starts at -1, a count rowsRead cannot equal, so the first tick sets the maximum and repaints
   * even when no record has been read.
   */
  private int loadedRows = -1;

  public ViewPanel(MDocStorage storage, int rows, int cols)
  {
    setLayout(new BorderLayout());
    visibleRows = rows;
    visibleCols = cols;
    viewHandler = new ViewHandler(this, storage);
    scrollBar.addAdjustmentListener(new AdjustmentListener()
    {
      public void adjustmentValueChanged(AdjustmentEvent e)
      {
        cells.repaint();
      }
    });
    add(cells, BorderLayout.CENTER);
    add(scrollBar, BorderLayout.EAST);
    // the storage reads on its own thread: follow its count
    new Timer(100, new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Rounds up so a part-filled last row counts: 5 records in 2 columns give (5 + 1) / 2 = 3
        // rows.
        int rowsRead = (viewHandler.getStorage().getSize() + visibleCols - 1) / visibleCols;
        if (rowsRead != loadedRows)
        {
          loadedRows = rowsRead;
          setVerticalScrollBarMaximum(rowsRead);
          cells.repaint();
        }
      }
    }).start();
  }

  private void paintCells(Graphics g)
  {
    MDocStorage storage = viewHandler.getStorage();
    // Integer division, so leftover pixels on the right and at the bottom stay background.
    int w = cells.getWidth() / visibleCols;
    int h = cells.getHeight() / visibleRows;
    g.setColor(getBackground());
    g.fillRect(0, 0, cells.getWidth(), cells.getHeight());
    for (int i = 0; i < visibleRows * visibleCols; i++)
    {
      // The first visible row times the column count plus the cell's place: value 1, 4 columns and
      // cell 5 give record 9.
      int index = scrollBar.getValue() * visibleCols + i;
      int x = (i % visibleCols) * w;
      int y = (i / visibleCols) * h;
      // Cells past the last record read get neither an image nor a border.
      if (index >= storage.getSize())
      {
        continue;
      }
      try
      {
        // The image is 2 pixels smaller than the cell and placed 1 pixel in, so it sits inside the
        // border drawn below.
        g.drawImage(new DepictionGenerator().withSize(w - 2, h - 2).withMolTitle()
                    .withBackgroundColor(getBackground())
                    .depict(storage.getMainDoc(index, null)).toImg(), x + 1, y + 1, null);
      }
      catch (Exception e)
      {
        g.setColor(Color.red);
        g.drawString(String.valueOf(e.getMessage()).split("\n")[0], x + 4, y + h / 2);
      }
      // The border follows both the image and the error text.
      g.setColor(Color.lightGray);
      g.drawRect(x, y, w - 1, h - 1);
    }
  }

  public int getVisibleRows()
  {
    return visibleRows;
  }

  public int getVisibleCols()
  {
    return visibleCols;
  }

  public ViewHandler getViewHandler()
  {
    return viewHandler;
  }

  /** Index 0 is the horizontal scrollbar, which there is not: -1; index 1 the vertical one. */
  public int[] getScrollBarsMax()
  {
    return new int[] {-1, scrollBar.getMaximum()};
  }

  public int[] getScrollBarsMin()
  {
    return new int[] {-1, scrollBar.getMinimum()};
  }

  public int[] getScrollBarsValue()
  {
    return new int[] {-1, scrollBar.getValue()};
  }

  /**
   * JScrollBar keeps the value at most maximum minus extent: with 3 rows and 2 visible rows the
   * value becomes at most 1, so rows 1 and 2 fill the last screen.
   */
  public void setVerticalScrollBarMaximum(int max)
  {
    // the value first comes back within the new maximum, so that a full screenful stays visible
    scrollBar.setValues(Math.min(scrollBar.getValue(), Math.max(0, max - visibleRows)),
                        visibleRows, 0, max);
  }
}

/*
 * Checks PrintView against a 2 by 2 ViewPanel holding five records, one of them bad SMILES, viewed
 * from row 1. The test expects two different pages and no third, and it expects the panel's scroll
 * value, maximum and background to be as they were before printing. It then checks the scrollbar's
 * clamping and that a panel which is not a ViewPanel changes nothing.
 */
package beldetia.marvin.view.swing.modules;

import static java.awt.print.Printable.*;
import static org.junit.Assert.*;

import beldetia.marvin.common.swing.MolPanel;
import beldetia.marvin.view.MDocStorage;
import beldetia.marvin.view.swing.ViewPanel;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.io.StringReader;
import java.util.Arrays;
import org.junit.Test;

public class PrintViewTest
{
  private int[] printPage(PrintView printView, int index) throws Exception
  {
    // 612 by 792 matches the letter-size paper of a default PageFormat, in points.
    BufferedImage page = new BufferedImage(612, 792, BufferedImage.TYPE_INT_RGB);
    assertEquals(PAGE_EXISTS, printView.print(page.getGraphics(), new PageFormat(), index));
    return page.getRGB(0, 0, 612, 792, null, 0, 612);
  }

  @Test
  public void printsEachScreenfulAndRestoresTheView() throws Exception
  {
    MDocStorage storage = new MDocStorage(
      new StringReader("C methane\nCC ethane\nxyz bad\nCCO ethanol\nc1ccccc1 benzene\n"));
    // Waits until record 4 is read, so all five records are present before the panel exists.
    storage.getMainDoc(4, null);
    ViewPanel viewPanel = new ViewPanel(storage, 2, 2);
    viewPanel.setSize(400, 300);
    viewPanel.doLayout();
    // The maximum is set by the panel's timer on the event thread: (5 + 1) / 2 = 3 rows, polled
    // here until it appears.
    while (viewPanel.getScrollBarsMax()[1] != 3)
    {
      Thread.sleep(20);
    }
    viewPanel.getViewHandler().setScrollBarsValue(-1, 1);
    Color background = viewPanel.getBackground();
    PrintView printView = new PrintView();
    printView.callback("setViewPanel", viewPanel);

    int first[] = printPage(printView, 0);
    assertFalse(Arrays.equals(first, printPage(printView, 1)));
    assertEquals(NO_SUCH_PAGE, printView.print(null, new PageFormat(), 2));
    assertArrayEquals(new int[] {-1, 1}, viewPanel.getScrollBarsValue());
    assertArrayEquals(new int[] {-1, 3}, viewPanel.getScrollBarsMax());
    assertEquals(background, viewPanel.getBackground());
    // a screenful is still visible: the last one starts at row 1
    viewPanel.getViewHandler().setScrollBarsValue(-1, 3);
    // With 3 rows and 2 visible rows JScrollBar clamps 3 down to 1.
    assertArrayEquals(new int[] {-1, 1}, viewPanel.getScrollBarsValue());

    // an object that is no ViewPanel leaves the panel that is printed as it was
    printView.callback("setViewPanel", new MolPanel());
    assertArrayEquals(first, printPage(printView, 0));
  }
}

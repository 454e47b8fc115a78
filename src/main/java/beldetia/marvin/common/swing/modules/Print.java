package beldetia.marvin.common.swing.modules;

import beldetia.marvin.common.swing.MolPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollBar;

/** Base of print modules: the warning window and the drawing of the panel. */
public abstract class Print implements WindowListener, Runnable
{
  /**
   * Set by subclasses; run() centres the warning over it, and printVisibleComponents draws its
   * children.
   */
  protected MolPanel molPanel;

  /** Tells the user that printing is not allowed. */
  protected void showWarning()
  {
    // showWarning may be called off the event thread, so the dialog is built later in run() on the
    // event thread.
    EventQueue.invokeLater(this);
  }

  /** Creates and shows the warning window, on the event thread. */
  public void run()
  {
    // With no owner the dialog is a window of its own.
    JDialog warning = new JDialog((JDialog) null, "Print");
    warning.add(new JLabel("  Printing is not allowed.  "));
    // This listener's windowClosing disposes the dialog. A JDialog by default only hides itself on
    // close.
    warning.addWindowListener(this);
    warning.pack();
    warning.setLocationRelativeTo(molPanel);
    warning.setVisible(true);
  }

  /**
   * Fills size at offset with the current colour and draws the visible child components of the
   * panel but its scrollbar, scaled to fit size.
   */
  protected void printVisibleComponents(Graphics2D g2, Dimension size, Dimension offset)
  {
    g2.fillRect(offset.width, offset.height, size.width, size.height);
    // the area from the panel's corner to the far corner of the components
    Rectangle area = new Rectangle();
    for (Component c : molPanel.getComponents())
    {
      // The scrollbar is left out, so the visible cells alone decide the area and fill the page.
      if (c.isVisible() && !(c instanceof JScrollBar))
      {
        area.add(c.getBounds());
      }
    }
    // This works on a copy, so the translate and scale never reach the caller's g2.
    Graphics2D g = (Graphics2D) g2.create();
    g.translate(offset.width, offset.height);
    // One scale for both axes keeps the aspect ratio: an area of 400 by 300 in a size of 500 by
    // 500 gives min(1.25, 1.67) = 1.25.
    double scale = Math.min(size.getWidth() / area.width, size.getHeight() / area.height);
    g.scale(scale, scale);
    for (Component c : molPanel.getComponents())
    {
      if (c.isVisible() && !(c instanceof JScrollBar))
      {
        // Each child gets a graphics moved and clipped to its own bounds, as it would when painted
        // in the panel.
        c.print(g.create(c.getX(), c.getY(), c.getWidth(), c.getHeight()));
      }
    }
    g.dispose();
  }

  public void windowClosing(WindowEvent e)
  {
    e.getWindow().dispose();
  }

  public void windowOpened(WindowEvent e) { }
  public void windowClosed(WindowEvent e) { }
  public void windowIconified(WindowEvent e) { }
  public void windowDeiconified(WindowEvent e) { }
  public void windowActivated(WindowEvent e) { }
  public void windowDeactivated(WindowEvent e) { }
}

/*
 * Starts the viewer for the single file path on the command line. The file is opened and its
 * storage starts reading before the window exists, and the window is then built on the event
 * thread. A PrintView gets the panel through its "setViewPanel" call, and the File menu's Print
 * item sends it "print". Closing the window ends the program.
 */
package beldetia.marvin.view.swing;

import beldetia.marvin.view.MDocStorage;
import beldetia.marvin.view.swing.modules.PrintView;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.FileReader;
import java.io.IOException;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

/** The viewer's window: the molecules of a SMILES file, 3 rows by 4 columns, and a File menu. */
public class ViewFrame
{
  public static void main(String args[])
  {
    // Any other number of arguments prints the usage and exits with status 1.
    if (args.length != 1)
    {
      System.err.println("usage: ViewFrame FILE.smi");
      System.exit(1);
    }
    try
    {
      // FileReader throws FileNotFoundException, an IOException, for a file it cannot open, so it
      // ends in the catch below.
      MDocStorage storage = new MDocStorage(new FileReader(args[0]));
      EventQueue.invokeLater(new Runnable()
      {
        public void run()
        {
          // Three rows by four columns show twelve records at a time.
          ViewPanel viewPanel = new ViewPanel(storage, 3, 4);
          PrintView printView = new PrintView();
          printView.callback("setViewPanel", viewPanel);
          JMenuItem print = new JMenuItem("Print...");
          print.addActionListener(new ActionListener()
          {
            public void actionPerformed(ActionEvent e)
            {
              printView.callback("print", null);
            }
          });
          JMenu file = new JMenu("File");
          file.add(print);
          JFrame frame = new JFrame(args[0]);
          frame.setJMenuBar(new JMenuBar());
          frame.getJMenuBar().add(file);
          frame.add(viewPanel);
          frame.setSize(800, 600);
          frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
          frame.setVisible(true);
        }
      });
    }
    catch (IOException e)
    {
      System.err.println("cannot open " + e.getMessage());
      System.exit(1);
    }
  }
}

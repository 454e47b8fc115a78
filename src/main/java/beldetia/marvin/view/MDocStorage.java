/*
 * Holds the non-blank lines of a character source as records, which a daemon thread started by the
 * constructor adds while callers read them. That thread and the callers share records, ended and
 * failure under this object's monitor, and the thread wakes waiters after each record and at the
 * end. getMainDoc blocks until the wanted record exists or reading has ended, then parses the
 * record's SMILES with CDK.
 */
package beldetia.marvin.view;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import javax.swing.ProgressMonitor;

import org.openscience.cdk.exception.InvalidSmilesException;
import org.openscience.cdk.interfaces.IAtomContainer;
import org.openscience.cdk.silent.SilentChemObjectBuilder;
import org.openscience.cdk.smiles.SmilesParser;

/** The records of a SMILES file, one a line: SMILES, then an optional name; read in a thread. */
public class MDocStorage
{
  /**
   * Thrown for an index outside the records once reading has ended, or for a record whose SMILES
   * cannot be parsed.
   */
  public static class RecordUnavailableException extends Exception
  {
    public RecordUnavailableException(String message)
    {
      super(message);
    }
  }

  /**
   * Thrown when the progress monitor is cancelled or the waiting thread is interrupted.
   */
  public static class CancellationException extends Exception
  {
  }

  private final List<String> records = new ArrayList<String>();
  private final SmilesParser parser = new SmilesParser(SilentChemObjectBuilder.getInstance());
  /**
   * Set once, by the reader thread; failure stays null when the stream ended normally.
   */
  private boolean ended = false;
  private IOException failure = null;

  public MDocStorage(final Reader source)
  {
    Thread reader = new Thread(new Runnable()
    {
      public void run()
      {
        read(source);
      }
    });
    // A daemon thread does not keep the JVM running, so a source that never ends cannot stop the
    // program from exiting.
    reader.setDaemon(true);
    reader.start();
  }

  private void read(Reader source)
  {
    IOException error = null;
    try (BufferedReader in = new BufferedReader(source))
    {
      String line;
      while ((line = in.readLine()) != null)
      {
        // Blank lines get no index, so record indexes count only non-blank lines; "  CCO ethanol "
        // is stored as "CCO ethanol".
        if (!line.isBlank())
        {
          synchronized (this)
          {
            records.add(line.trim());
            notifyAll();
          }
        }
      }
    }
    catch (IOException e)
    {
      error = e;
    }
    // Reached after success or failure alike, so waiting callers always learn that reading ended.
    synchronized (this)
    {
      failure = error;
      ended = true;
      notifyAll();
    }
  }

  /** The count of records read so far. */
  public synchronized int getSize()
  {
    return records.size();
  }

  /** Waits until record index is read or reading has ended, and returns its molecule. */
  public synchronized IAtomContainer getMainDoc(int index, ProgressMonitor pmon)
    throws RecordUnavailableException, CancellationException, IOException
  {
    while (index >= records.size() && !ended)
    {
      if (pmon != null && pmon.isCanceled())
      {
        throw new CancellationException();
      }
      try
      {
        // wait releases the monitor so the reader can add records; the 100 ms timeout lets
        // cancellation be checked even when no record arrives.
        wait(100);
      }
      catch (InterruptedException e)
      {
        throw new CancellationException();
      }
    }
    // With two records read, index 2 gives "no record 3"; a read failure is reported instead when
    // there is one.
    if (index < 0 || index >= records.size())
    {
      if (failure != null)
      {
        throw failure;
      }
      throw new RecordUnavailableException("no record " + (index + 1));
    }
    // The limit of 2 keeps the whole rest as the title: "C1CC1 my ring" gives SMILES "C1CC1" and
    // title "my ring", and a line without a name gets a null title.
    String part[] = records.get(index).split("\\s+", 2);
    try
    {
      IAtomContainer mol = parser.parseSmiles(part[0]);
      mol.setTitle(part.length > 1 ? part[1] : null);
      return mol;
    }
    catch (InvalidSmilesException e)
    {
      throw new RecordUnavailableException(e.getMessage());
    }
  }
}

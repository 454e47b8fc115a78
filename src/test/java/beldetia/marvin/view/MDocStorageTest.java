package beldetia.marvin.view;

import static org.junit.Assert.*;

import java.io.IOException;
import java.io.PipedReader;
import java.io.PipedWriter;
import java.io.StringReader;
import org.junit.Test;

public class MDocStorageTest
{
  @Test
  public void readsRecordsAndThrowsItsThreeExceptions() throws Exception
  {
    MDocStorage storage = new MDocStorage(new StringReader("CCO ethanol\nxyz\n"));
    // getMainDoc waits for the reader thread, so the test needs no sleep.
    assertEquals("ethanol", storage.getMainDoc(0, null).getTitle());
    // The three heavy atoms; the hydrogens are implicit and not counted.
    assertEquals(3, storage.getMainDoc(0, null).getAtomCount());
    // not valid SMILES, then no such record
    assertThrows(MDocStorage.RecordUnavailableException.class, () -> storage.getMainDoc(1, null));
    assertThrows(MDocStorage.RecordUnavailableException.class, () -> storage.getMainDoc(2, null));
    // A line that does not parse still counts as a record.
    assertEquals(2, storage.getSize());

    // a pipe with no writer: reading it fails
    assertThrows(IOException.class, () -> new MDocStorage(new PipedReader()).getMainDoc(0, null));

    // a source that never ends: the wait is interrupted
    MDocStorage waiting = new MDocStorage(new PipedReader(new PipedWriter()));
    // The flag is set before the call, so the first wait throws. The writer never writes or
    // closes, so reading never ends.
    Thread.currentThread().interrupt();
    assertThrows(MDocStorage.CancellationException.class, () -> waiting.getMainDoc(0, null));
  }
}

/*
 * Checks the OLE2 directory writer byte by byte. A DocumentWriter holding a RootEntry and its
 * children writes nothing until prepareEntries runs. After that it emits each property as a
 * 128-byte little-endian record, four per 512-byte block, and pads the last block with empty
 * records. The tests read fixed offsets with i16 and i32: name at 0, name byte length at 64, type
 * at 66, previous, next and child indexes at 68, 72 and 76, class id at 80, start sector at 116
 * and size at 120.
 */
package ole.writer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;

import org.apache.poi.hpsf.ClassID;
import org.apache.poi.poifs.common.POIFSConstants;
import org.junit.Test;

/** The OLE2 property table written as 128-byte records in 512-byte blocks. */
public class PropertyTableTest {

    /**
     * Reads a signed little-endian int, so link fields of all ones come back as -1 and
     * end-of-chain as -2.
     */
    private static int i32(byte[] b, int off) {
        return ByteBuffer.wrap(b, off, 4).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    private static short i16(byte[] b, int off) {
        return ByteBuffer.wrap(b, off, 2).order(ByteOrder.LITTLE_ENDIAN).getShort();
    }

    /**
     * Serializes one property on its own, so its record starts at offset 0. It is called afresh
     * before each check, so it reflects setters applied since.
     */
    private static byte[] record(Property p) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.writeData(out);
        return out.toByteArray();
    }

    @Test
    public void writesTheRootAndItsLinkedChildrenInBlocksOfFourRecords() throws IOException {
        // Pins the 512-byte geometry the offsets below rely on: 128 four-byte allocation entries,
        // four 128-byte properties, and 127 extension entries, since the last slot links to the
        // next extension block.
        assertEquals(128, POIFSConstants.SMALLER_BIG_BLOCK_SIZE_DETAILS.getBATEntriesPerBlock());
        assertEquals(4, POIFSConstants.SMALLER_BIG_BLOCK_SIZE_DETAILS.getPropertiesPerBlock());
        assertEquals(127, POIFSConstants.SMALLER_BIG_BLOCK_SIZE_DETAILS.getXBATEntriesPerBlock());
        DocumentWriter writer = new DocumentWriter(POIFSConstants.SMALLER_BIG_BLOCK_SIZE_DETAILS);
        RootEntry root = writer.getRoot();
        for (String name : new String[] {"EE", "B", "aa", "C", "D"}) { // indexes 1 to 5
            DocumentEntry doc = new DocumentEntry(name, 100);
            root.addEntry(doc);
            writer.addEntry(doc);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Before prepareEntries there is nothing to write: no bytes, no blocks, and the
        // end-of-chain value -2 as start block.
        writer.writeBlocks(out);
        assertEquals(0, out.size());
        assertEquals(0, writer.countBlocks());
        assertEquals(-2, writer.getStartBlock());

        writer.prepareEntries();
        writer.writeBlocks(out);
        assertEquals(2, writer.countBlocks());
        byte[] b = out.toByteArray();
        // Six records of 128 bytes are 768, rounded up to two 512-byte blocks.
        assertEquals(1024, b.length);
        // "Root Entry" is 10 UTF-16LE characters, 20 bytes, then a zero terminator; the length at
        // 64 counts both: (10 + 1) * 2 = 22.
        assertEquals("Root Entry", new String(b, 0, 20, StandardCharsets.UTF_16LE));
        assertEquals(0, i16(b, 20));
        assertEquals(22, i16(b, 64));
        assertEquals(5, b[66]);
        assertEquals(1, b[67]);
        assertEquals(-2, i32(b, 116));
        // Sorted B, C, D, aa, EE: D (index 5) is the child; B and C hang off it backwards, aa and EE forwards.
        assertEquals(5, i32(b, 76));
        // Row i - 1 holds the previous and next index of entry i. Sorted as B, C, D, aa, EE, the
        // middle one, D, is the child; C then B chain off it as previous, and aa then EE as next.
        int[][] links = {{-1, -1}, {-1, -1}, {-1, 1}, {2, -1}, {4, 3}}; // previous, next of indexes 1 to 5
        for (int i = 1; i <= 5; i++) {
            assertEquals(links[i - 1][0], i32(b, 128 * i + 68));
            assertEquals(links[i - 1][1], i32(b, 128 * i + 72));
            assertEquals(-1, i32(b, 128 * i + 76));
            assertEquals(2, b[128 * i + 66]);
            assertEquals(100, i32(b, 128 * i + 120));
        }
        assertEquals("aa", new String(b, 128 * 3, 4, StandardCharsets.UTF_16LE));
        for (int i = 6; i < 8; i++) { // the last block's two empty slots
            assertEquals(2, i16(b, 128 * i + 64));
            assertEquals(0, b[128 * i + 66]);
            assertEquals(-1, i32(b, 128 * i + 68));
            assertEquals(-1, i32(b, 128 * i + 72));
            assertEquals(-1, i32(b, 128 * i + 76));
        }
        writer.setStartBlock(7);
        assertEquals(7, writer.getStartBlock());
    }

    @Test
    public void namesSortByLengthThenIgnoringCaseWithVbaAndDoubleUnderscoreLast() {
        // Shorter names sort first, and names of the same length compare ignoring case. A name
        // starting _VBA_PROJECT or two underscores goes after others of its length, and two such
        // names compare normally.
        DirectoryEntry.EntryNameComparator c = new DirectoryEntry.EntryNameComparator();
        assertTrue(c.compare(new DirectoryEntry("B"), new DirectoryEntry("AA")) < 0);
        assertTrue(c.compare(new DirectoryEntry("b"), new DirectoryEntry("C")) < 0);
        assertTrue(c.compare(new DirectoryEntry("_VBA_PROJECT"), new DirectoryEntry("ZZZZZZZZZZZZ")) > 0);
        assertTrue(c.compare(new DirectoryEntry("ZZZZZZZZZZZZ"), new DirectoryEntry("_VBA_PROJECT")) < 0);
        assertTrue(c.compare(new DirectoryEntry("__a"), new DirectoryEntry("zzz")) > 0);
        assertTrue(c.compare(new DirectoryEntry("__a"), new DirectoryEntry("__B")) < 0);
        assertFalse(c.equals(new DirectoryEntry.EntryNameComparator()));
    }

    @Test
    public void linksOneOrTwoChildrenAndRejectsADuplicateName() throws IOException {
        DirectoryEntry dir = new DirectoryEntry("dir");
        DocumentEntry a = new DocumentEntry("a", 1), b = new DocumentEntry("b", 1);
        dir.setIndex(0);
        a.setIndex(1);
        b.setIndex(2);
        dir.linkChildren();
        assertEquals(-1, i32(record(dir), 76));
        dir.addEntry(a);
        dir.linkChildren();
        assertEquals(1, i32(record(dir), 76));
        assertEquals(-1, i32(record(a), 68));
        assertEquals(-1, i32(record(a), 72));
        dir.addEntry(b);
        // With a and b sorted, the one at position n / 2, here b, becomes the child and a hangs
        // off it as previous; the five-entry case picks position 2 the same way.
        dir.linkChildren();
        assertEquals(2, i32(record(dir), 76));
        assertEquals(1, i32(record(b), 68));
        assertEquals(-1, i32(record(b), 72));
        try {
            dir.addEntry(new DocumentEntry("a", 5));
            fail();
        } catch (IOException e) {
            assertEquals("Duplicate name \"a\"", e.getMessage());
        }
        Iterator<Property> children = dir.getChildren();
        assertEquals(a, children.next());
        assertEquals(b, children.next());
        assertFalse(children.hasNext());
    }

    @Test
    public void namesSizesAndClassIdsAreWrittenIntoTheRecord() throws IOException {
        // A 40-character name is cut to 31, so with its terminator it fills the 64-byte name area:
        // (31 + 1) * 2 = 64, and the last two bytes, at 62, are zero.
        DocumentEntry doc = new DocumentEntry("0123456789012345678901234567890123456789", 4096);
        assertEquals(31, doc.getName().length());
        assertEquals(64, i16(record(doc), 64));
        assertEquals(0, i16(record(doc), 62));
        // 4096 bytes is already too big for small blocks, while 4095 is still small.
        assertFalse(doc.isSmall());
        assertTrue(Property.isSmallSize(4095));
        assertEquals(0, i32(record(doc), 116));
        doc.setStartSector(9);
        assertEquals(9, i32(record(doc), 116));

        byte[] id = new byte[16];
        id[0] = 7;
        doc.setStorageClsid(new ClassID(id, 0));
        assertEquals(7, record(doc)[80]);
        doc.setStorageClsid(null);
        assertEquals(0, record(doc)[80]);

        RootEntry root = new RootEntry();
        // For the root, setSize takes a count of 64-byte small blocks.
        root.setSize(3);
        assertEquals(192, root.getSize()); // 3 small blocks of 64 bytes
    }
}

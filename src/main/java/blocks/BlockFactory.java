package blocks;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import ole.writer.Property;
import org.apache.poi.poifs.common.POIFSBigBlockSize;
import org.apache.poi.poifs.storage.BlockWritable;

/**
 * Groups the property records into blocks of spec.getPropertiesPerBlock() records each.
 */
public final class BlockFactory
{
  /**
   * A block writes its records when it is written, so links set after this call are included. The
   * last block's empty slots hold a blank property (empty name, no links).
   */
  public static BlockWritable[] createBlocks(POIFSBigBlockSize spec, List<Property> properties)
  {
    final int perBlock = spec.getPropertiesPerBlock();
    int count = (properties.size() + perBlock - 1) / perBlock;
    final Property[] slots = new Property[count * perBlock];

    for (int k = 0; k < slots.length; k++)
    {
      slots[k] = k < properties.size() ? properties.get(k) : new Property()
      {
        @Override
        protected void linkChildren()
        {
        }

        @Override
        public boolean isDirectory()
        {
          return false;
        }
      };
    }
    BlockWritable[] blocks = new BlockWritable[count];
    for (int k = 0; k < count; k++)
    {
      final int first = k * perBlock;
      blocks[k] = new BlockWritable()
      {
        @Override
        public void writeBlocks(OutputStream stream) throws IOException
        {
          for (int j = first; j < first + perBlock; j++)
          {
            slots[j].writeData(stream);
          }
        }
      };
    }
    return blocks;
  }
}

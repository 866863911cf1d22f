/*
 * Builds a Huffman tree from 256 big-endian int frequencies, one per byte value. The constructor
 * reads the counts, buildSortedNodes makes leaves in ascending weight order, and buildTree
 * repeatedly merges the two lightest nodes, reinserting each parent by weight, until one root
 * remains.
 */
package net.melsafen;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Vector;

public final class HuffmanTable {
  public HuffmanNode root;
  private int[] frequencies;
  private Vector nodes;
  public static int flag;

  public HuffmanTable(InputStream inputStream) {
    int guard = flag;
    this.frequencies = new int[256];
    DataInputStream dataInput = new DataInputStream(inputStream);
    try {
      reading: {
        for (int i = 0; i < frequencies.length; i++) {
          // If the stream ends early, the exception is swallowed, the remaining counts stay zero
          // and the streams are left open.
          frequencies[i] = dataInput.readInt();
          if (guard != 0) {
            break reading;
          }
        }
        dataInput.close();
        inputStream.close();
      }
    } catch (Exception e) {
    }
    buildSortedNodes();
    root = buildTree();
  }

  // Leaves ordered by ascending weight; symbols are stored as index - 128.
  private Vector buildSortedNodes() {
    int guard = flag;
    nodes = new Vector();
    for (int i = 0; i < 256; i++) {
      boolean inserted = false;
      for (int j = 0; j < nodes.size(); j++) {
        if (inserted) {
          break;
        }
        // Strict greater-than places a leaf after existing leaves of equal weight, so ties keep
        // index order.
        if (((HuffmanNode) nodes.elementAt(j)).weight > frequencies[i]) {
          // Index 0 becomes symbol -128 and index 255 becomes 127.
          nodes.insertElementAt(new HuffmanNode((byte) (i - 128), frequencies[i]), j);
          inserted = true;
          j++;
        }
      }
      if (!inserted) {
        nodes.addElement(new HuffmanNode((byte) (i - 128), frequencies[i]));
      }
      if (guard != 0) {
        break;
      }
    }
    return nodes;
  }

  private HuffmanNode buildTree() {
    int guard = HuffmanTable.flag;
    Vector queue = new Vector();
    for (int i = 0; i < nodes.size(); i++) {
      queue.addElement(nodes.elementAt(i));
      if (guard != 0) {
        break;
      }
    }
    while (queue.size() > 1) {
      HuffmanNode left = (HuffmanNode) queue.elementAt(0);
      queue.removeElementAt(0);
      // Because the queue stays sorted ascending, these are the two lightest nodes, and the first
      // becomes the left child.
      HuffmanNode right = (HuffmanNode) queue.elementAt(0);
      queue.removeElementAt(0);
      HuffmanNode parent = new HuffmanNode(left, right);
      if (guard != 0) {
        return parent;
      }
      boolean inserted = false;
      for (int j = 0; j < queue.size(); j++) {
        if (guard != 0) {
          break;
        }
        if (inserted) {
          break;
        }
        if (((HuffmanNode) queue.elementAt(j)).weight > parent.weight) {
          queue.insertElementAt(parent, j);
          inserted = true;
          j++;
        }
      }
      if (!inserted) {
        queue.addElement(parent);
      }
      if (guard != 0) {
        break;
      }
    }
    // With 256 leaves, 255 merges leave the root at index 0.
    return (HuffmanNode) queue.elementAt(0);
  }
}

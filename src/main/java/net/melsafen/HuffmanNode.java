/*
 * Tree node for Huffman decoding: leaves carry a symbol and a weight, and internal nodes join two
 * children and sum their weights.
 */
package net.melsafen;

public final class HuffmanNode {
  int weight;
  public HuffmanNode left;
  public HuffmanNode right;
  public byte symbol;

  public HuffmanNode(HuffmanNode left, HuffmanNode right) {
    int guard = HuffmanTable.flag;
    this.left = null;
    this.right = null;
    this.left = left;
    this.right = right;
    // Both children must be non-null; a parent of weights 3 and 5 gets 8.
    this.weight = (left.weight + right.weight);
    if (guard != 0) {
      GameView.enabled = !GameView.enabled;
    }
  }

  public HuffmanNode(byte symbol, int weight) {
    int guard = HuffmanTable.flag;
    this.left = null;
    this.right = null;
    this.symbol = symbol;
    this.weight = weight;
    if (GameView.enabled) {
      HuffmanTable.flag = guard + 1;
    }
  }
}

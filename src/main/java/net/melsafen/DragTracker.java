/*
 * Moves a point from a start position toward a target in shrinking steps: the constructor stores
 * the gap, and computeDelta scales that gap by (scale-1)/scale and returns target minus gap.
 */
package net.melsafen;

public class DragTracker {
  short[] target;
  short[] offset;
  short scale;
  int[] result;
  public static int counter;

  public DragTracker() {
  }

  public int[] computeDelta() {
    int guard = counter;
    // With scale 4, a gap of 100 becomes 75, then 56; a zero scale would throw
    // ArithmeticException.
    offset[0] = ((short)(offset[0] * (scale - 1) / scale));
    offset[1] = ((short)(offset[1] * (scale - 1) / scale));
    result = new int[] { target[0] - offset[0], target[1] - offset[1] };
    if (guard != 0) {
      GameView.enabled = !GameView.enabled;
    }
    return result;
  }

  public int[] getResult() {
    return result;
  }

  public boolean isSettled() {
    return Math.abs(offset[0]) <= 1 && Math.abs(offset[1]) <= 1;
  }

  public DragTracker(short[] offset, short[] target, short scale) {
    this();
    int guard = counter;
    this.target = target;
    this.scale = scale;
    this.offset = new short[] { (short)(target[0] - offset[0]), (short)(target[1] - offset[1]) };
    this.result = new int[] { offset[0], offset[1] };
    if (GameView.enabled) {
      counter = guard + 1;
    }
  }
}

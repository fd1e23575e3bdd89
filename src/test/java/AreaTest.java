/*
 * Tests Area, which steps a transition from an initial to a final image inside a rectangle of a
 * shared pixel buffer, by calling Progress() until isFinish() and comparing buffers built by
 * expect(). Every buffer starts as OUTSIDE everywhere, so a write outside the rectangle shows up
 * as a mismatch. play() records one copy per call, so tests compare whole frame sequences, and
 * Refresh(), reStart() and the setters are checked against a freshly built Area.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntBinaryOperator;
import org.junit.jupiter.api.Test;

class AreaTest {

  // A 6 x 5 buffer with the area at X=1, Y=1, W=4, H=3; pixels outside it hold OUTSIDE.
  static final int IMW = 6, ROWS = 5, X = 1, Y = 1, W = 4, H = 3, OUTSIDE = 0x12345678;
  /**
   * Each pixel holds its own value, so a pixel copied from the wrong place is caught.
   */
  static final int[] INI = image(0xff000000), FIN = image(0x00208040);
  static final String[] TRANSITIONS = {"UPDOWN", "LEFTRIGHT", "FADE", "ROLLUP", "ROLLDOWN", "CIRCLEOUT"};

  /**
   * Pixel p gets base + p * 0x010203, so p = 2 adds 0x020406 and the 30 pixels differ.
   */
  static int[] image(int base) {
    int[] pix = new int[IMW * ROWS];
    for (int p = 0; p < pix.length; p++)
      pix[p] = base + p * 0x010203;
    return pix;
  }

  /**
   * Area row i and column j map to a row-major buffer index, e.g. at(0, 0) is 1 * 6 + 1 = 7 and
   * at(2, 3) is 3 * 6 + 4 = 22.
   */
  static int at(int i, int j) {
    return (Y + i) * IMW + X + j;
  }

  /** The buffer expected when area pixel (i, j) holds pixel.applyAsInt(i, j). */
  static int[] expect(IntBinaryOperator pixel) {
    int[] buffer = new int[IMW * ROWS];
    Arrays.fill(buffer, OUTSIDE);
    for (int i = 0; i < H; i++)
      for (int j = 0; j < W; j++)
        buffer[at(i, j)] = pixel.applyAsInt(i, j);
    return buffer;
  }

  static int[] expect(int[] image) {
    return expect((i, j) -> image[at(i, j)]);
  }

  /** Calls Progress() until isFinish(), and returns the buffer after each call. */
  static int[][] play(Area area, int[] current) {
    List<int[]> frames = new ArrayList<>();
    // The do-while records at least one frame even when isFinish() is already true, and the
    // 100-frame cap ends a run that never finishes.
    do {
      area.Progress();
      frames.add(current.clone());
    } while (!area.isFinish() && frames.size() < 100);
    return frames.toArray(new int[0][]);
  }

  static int[][] play(String transition, int[] ini, int[] fin) {
    // Only OUTSIDE is needed here, since the constructor writes the initial image into the area,
    // as the first test checks.
    int[] current = expect((i, j) -> OUTSIDE);
    return play(new Area(ini, fin, current, IMW, X, Y, W, H, transition, 0), current);
  }

  @Test
  void eachTransitionPlaysFromInitialToFinalInsideItsRectangle() {
    for (String name : TRANSITIONS) {
      int[] current = expect((i, j) -> OUTSIDE);
      Area area = new Area(INI, FIN, current, IMW, X, Y, W, H, name, 0);
      assertArrayEquals(expect(INI), current, name);
      int[] finalBuffer = expect(FIN);
      for (int call = 0; !area.isFinish(); call++) {
        assertTrue(call < 100, name);
        // isFinish() must turn true exactly on the call made after the buffer already showed the
        // final image.
        boolean wasFinal = Arrays.equals(finalBuffer, current);
        area.Progress();
        assertEquals(wasFinal, area.isFinish(), name);
        // Outside the area, the buffer still holds only OUTSIDE.
        assertArrayEquals(expect((i, j) -> current[at(i, j)]), current, name);
      }
      assertArrayEquals(finalBuffer, current, name);
    }
  }

  @Test
  void transitionNameIsCaseInsensitiveAndUnknownPlaysUpDown() {
    // Lower-case names play the same frames, and an unrecognised name such as SIDEWAYS plays
    // UPDOWN's frames.
    assertArrayEquals(play("FADE", INI, FIN), play("fade", INI, FIN));
    assertArrayEquals(play("UPDOWN", INI, FIN), play("SIDEWAYS", INI, FIN));
  }

  @Test
  void runStartsAfterTempoPlusTwoWaitingCalls() {
    int[] current = expect((i, j) -> OUTSIDE);
    int[][] frames = play(new Area(INI, FIN, current, IMW, X, Y, W, H, "UPDOWN", 3), current);
    // With tempo 3, the INIT call, three waits and two more leave frames 0 to 5 as INI, and frame
    // 6 has the first row final.
    for (int call = 0; call < 1 + 3 + 2; call++)
      assertArrayEquals(expect(INI), frames[call]);
    assertArrayEquals(expect((i, j) -> (i < 1 ? FIN : INI)[at(i, j)]), frames[6]);
  }

  @Test
  void refreshPlaysTheNewTransitionFromTheStart() {
    int[] current = expect((i, j) -> OUTSIDE);
    Area area = new Area(INI, FIN, current, IMW, X, Y, W, H, "UPDOWN", 0);
    play(area, current);
    int[] other = expect((i, j) -> OUTSIDE);
    // The refreshed Area gets a new buffer, swapped images, rectangle (0, 2, 3, 2) and tempo 1,
    // and must match a new Area built with those arguments.
    area.Refresh(FIN, INI, other, IMW, 0, 2, 3, 2, "LEFTRIGHT", 1);
    int[] fresh = expect((i, j) -> OUTSIDE);
    int[][] expected = play(new Area(FIN, INI, fresh, IMW, 0, 2, 3, 2, "LEFTRIGHT", 1), fresh);
    assertArrayEquals(expected, play(area, other));
    // Refreshed in the middle of a run, it starts from the first row too.
    area = new Area(INI, FIN, current, IMW, X, Y, W, H, "ROLLDOWN", 0);
    for (int call = 0; call < 5; call++)
      area.Progress();
    area.Refresh(INI, FIN, current, IMW, X, Y, W, H, "ROLLDOWN", 0);
    assertArrayEquals(play("ROLLDOWN", INI, FIN), play(area, current));
  }

  @Test
  void reStartPutsTheInitialImageBackAndPlaysAgain() {
    int[] current = expect((i, j) -> OUTSIDE);
    Area area = new Area(INI, FIN, current, IMW, X, Y, W, H, "ROLLUP", 0);
    int[][] first = play(area, current);
    area.reStart();
    assertTrue(area.isFinish());
    // play() stops after one frame if the first Progress() leaves isFinish() true.
    assertArrayEquals(first, play(area, current));
    // Restarted while waiting or in the middle of a run, it plays from the first call again.
    for (int calls : new int[] {2, 5}) {
      // Two calls stop while waiting; five calls stop after run steps 0 and 1.
      area.reStart();
      for (int call = 0; call < calls; call++)
        area.Progress();
      area.reStart();
      assertArrayEquals(first, play(area, current));
    }
  }

  @Test
  void setInitialAndSetFinalAreUsedByTheFollowingFrames() {
    int[] current = expect((i, j) -> OUTSIDE);
    Area area = new Area(INI, FIN, current, IMW, X, Y, W, H, "FADE", 0);
    // Swapping the images through the setters must give the frames of FADE built from FIN to INI.
    area.setInitial(FIN);
    area.setFinal(INI);
    assertArrayEquals(play("FADE", FIN, INI), play(area, current));
  }

  // Frame 0 is the INIT call, 1 and 2 wait (tempo 0), and frame 3 + k is run step k.

  @Test
  void upDownWritesOneRowAndLeftRightOneColumnPerCall() {
    int[][] upDown = play("UPDOWN", INI, FIN);
    int[][] leftRight = play("LEFTRIGHT", INI, FIN);
    // Frame 2 + k has k final rows or columns: k = 0 is the last waiting frame and k = H or W is
    // the finished area.
    for (int k = 0; k <= H; k++) {
      int rows = k;
      assertArrayEquals(expect((i, j) -> (i < rows ? FIN : INI)[at(i, j)]), upDown[2 + k]);
    }
    for (int k = 0; k <= W; k++) {
      int columns = k;
      assertArrayEquals(expect((i, j) -> (j < columns ? FIN : INI)[at(i, j)]), leftRight[2 + k]);
    }
  }

  @Test
  void rollFramesHoldTheShiftedRows() {
    // After step 1, ROLLUP moves rows up one with FIN's first row at the bottom; ROLLDOWN moves
    // rows down with FIN's last row on top.
    assertArrayEquals(expect((i, j) -> i < H - 1 ? INI[at(i + 1, j)] : FIN[at(0, j)]), play("ROLLUP", INI, FIN)[3 + 1]);
    assertArrayEquals(expect((i, j) -> i < 1 ? FIN[at(H - 1, j)] : INI[at(i - 1, j)]), play("ROLLDOWN", INI, FIN)[3 + 1]);
  }

  @Test
  void fadeBlendsEachArgbByteOnItsOwn() {
    int[] from = expect((i, j) -> 0x00ff0010);
    int[] to = expect((i, j) -> 0xff00ff30);
    // Step 8 is each byte's midpoint on its own: 0x00 to 0xff and 0xff to 0x00 both give 0x80, and
    // 0x10 to 0x30 gives 0x20.
    assertArrayEquals(expect((i, j) -> 0x80808020), play("FADE", from, to)[3 + 8]);
  }

  @Test
  void circleOutKeepsTheCentreInitialWhileTheCornersAreFinal() {
    int[] mid = play("CIRCLEOUT", INI, FIN)[3 + 1];
    // With H = 3 and W = 4 the centre is area pixel (1, 2).
    assertEquals(INI[at(H / 2, W / 2)], mid[at(H / 2, W / 2)]);
    for (int[] c : new int[][] {{0, 0}, {0, W - 1}, {H - 1, 0}, {H - 1, W - 1}})
      assertEquals(FIN[at(c[0], c[1])], mid[at(c[0], c[1])]);
  }
}

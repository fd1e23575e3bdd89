/**
 * Animates a rectangular region of a shared pixel buffer from one image to another, one frame per
 * call. Pixel arrays are row-major with ImW as the row stride, so pixel (X+j, Y+i) sits at index
 * (Y+i)*ImW+X+j in all three arrays. Progress drives a state machine. INIT copies the region from
 * ImageIni into CurrentPix, TEMPO waits a number of calls, and RUN advances the chosen transition
 * by one step per call. The call after the last step sets finish. The constructor or Refresh picks
 * the transition and resets to INIT, and reStart replays it.
 */
class Area {

  /**
   * Transition codes are matched by name in the constructor and Refresh; any unrecognised name
   * falls back to UPDOWN.
   */
  public static int UPDOWN = 0;
  public static int LEFTRIGHT = 1;
  public static int FADE = 2;
  public static int ROLLUP = 3;
  public static int ROLLDOWN = 4;
  public static int CIRCLEOUT = 5;


  /**
   * Progress states, visited strictly in this order.
   */
  private static int INIT = 0;
  private static int TEMPO = 1;
  private static int RUN = 2;
  private static int FINAL = 3;

  private int state;
  /**
   * Source and target images; they are read here but never written.
   */
  private int[] ImageIni, ImageFin;
  private int ImW;
  /**
   * Output buffer, written in place only inside the rectangle X, Y, W, H and returned as is by
   * getCurrentPix.
   */
  private int[] CurrentPix;
  private int X,Y,W,H;
  private int transition;
  private int tempo;
  /**
   * Counts the calls spent in TEMPO.
   */
  private int count;
  /**
   * Set by Progress once the state is FINAL, and cleared again on the next INIT.
   */
  private boolean finish;
  /**
   * Step counter for ROLLUP, ROLLDOWN, FADE and UPDOWN; for FADE it counts blend steps rather than
   * rows.
   */
  private int Yoffset;
  private int Xoffset;
  /**
   * Number of blend steps in FADE; at step NbFade every channel equals ImageFin.
   */
  private int NbFade = 16;

  //Pour le cercle
  private int centerY;
  private int centerX;
  /**
   * Distance from the centre at or beyond which CIRCLEOUT shows ImageFin; it shrinks by one per
   * frame.
   */
  private float radius;


  /**
   * Constructeur
   */
  public Area(int[] ImageIni,int[] ImageFin,int[] CurrentPix,int ImW,int X,int Y,int W, int H,String Transition,int Tempo) {
    this.ImageIni = ImageIni;
    this.ImageFin = ImageFin;
    this.ImW = ImW;
    this.X = X;
    this.Y = Y;
    this.W = W;
    this.H = H;
    this.tempo = Tempo;

    // toUpperCase makes matching case-insensitive, so "fade" and "Fade" both select FADE.
    if (Transition.toUpperCase().equals("ROLLDOWN"))
      transition = ROLLDOWN;
    else if (Transition.toUpperCase().equals("ROLLUP"))
      transition = ROLLUP;
    else if (Transition.toUpperCase().equals("LEFTRIGHT"))
      transition = LEFTRIGHT;
    else if (Transition.toUpperCase().equals("FADE"))
      transition = FADE;
    else if (Transition.toUpperCase().equals("CIRCLEOUT"))
      transition = CIRCLEOUT;
    else
      transition = UPDOWN;

    this.count = 0;
    this.finish = false;
    this.state = INIT;
    this.CurrentPix = CurrentPix;

    // Paints ImageIni into the region at once, so CurrentPix holds a valid picture before the
    // first Progress.
    this.doInit();
  }

  /**
   * Reuses the object for a new region or transition with the same steps as the constructor,
   * including the immediate repaint from ImageIni.
   */
  public void Refresh(int[] ImageIni,int[] ImageFin,int[] CurrentPix,int ImW,int X,int Y,int W, int H,String Transition,int Tempo) {
    this.ImageIni = ImageIni;
    this.ImageFin = ImageFin;
    this.ImW = ImW;
    this.X = X;
    this.Y = Y;
    this.W = W;
    this.H = H;
    this.tempo = Tempo;

    if (Transition.toUpperCase().equals("ROLLDOWN"))
      transition = ROLLDOWN;
    else if (Transition.toUpperCase().equals("ROLLUP"))
      transition = ROLLUP;
    else if (Transition.toUpperCase().equals("LEFTRIGHT"))
      transition = LEFTRIGHT;
    else if (Transition.toUpperCase().equals("FADE"))
      transition = FADE;
    else if (Transition.toUpperCase().equals("CIRCLEOUT"))
      transition = CIRCLEOUT;
    else
      transition = UPDOWN;

    this.count = 0;
    this.finish = false;
    this.state = INIT;
    this.CurrentPix = CurrentPix;

    this.doInit();
  }

  /**
   * Copies the region of ImageIni into CurrentPix and leaves pixels outside it untouched.
   */
  private void setCP() {
    for (int i = 0; i < H; i++)
    {
      for (int j = 0; j < W; j++)
      {
        CurrentPix[((Y + i) * ImW) + X + j] = ImageIni[((Y + i) * ImW) + X + j];
      }
    }
  }

  /**
   * With tempo 2 the TEMPO phase takes four calls: three raise count to 3 and the fourth switches
   * to RUN.
   */
  public void Progress() {
    if (state == INIT)
    {
      finish = false;
      doInit();
      state = TEMPO;
      return;
    }
    else if (state == TEMPO)
    {
      if (count <= tempo)
      {
        count++;
        return;
      }
      else
      {
        count = 0;
        state = RUN;
        return;
      }
    }
    else if (state == RUN)
    {
      doTransition();
      return;
    }
    else
    {
      // Reached on the call after doTransition sets FINAL, and repeated on every later call until
      // reStart.
      finish = true;
    }
  }


  /**
   * Resets the step counters and repaints the region with ImageIni; only CIRCLEOUT needs extra
   * setup.
   */
  private void doInit() {
    Yoffset = 0;
    Xoffset = 0;
    count = 0;
    if (transition == ROLLDOWN)
    {
      setCP();
      return;
    }
    else if (transition == ROLLUP)
    {
      setCP();
      return;
    }
    else if (transition == LEFTRIGHT)
    {
      setCP();
      return;
    }
    else if (transition == FADE)
    {
      setCP();
      return;
    }
    else if (transition == CIRCLEOUT)
    {
      // Division happens before rounding, so H=5 gives centerY 2. The start radius is the distance
      // from the centre to the region's top-left corner; for example, W=10, H=6 gives sqrt(25+9) ≈
      // 5.83.
      centerY = Math.round(H / 2);
      centerX = Math.round(W / 2);
      radius = (float) Math.sqrt((centerY * centerY) + (centerX * centerX));
      setCP();
      return;
    }
    else
    {
      setCP();
      return;
    }
  }

  /**
   * Draws one frame of the current transition and advances its counter; after the last frame it
   * sets FINAL.
   */
  private void doTransition() {
    if (transition == ROLLUP)
    {
      // The top Yoffset rows of ImageFin appear at the bottom while ImageIni shifts up by Yoffset
      // rows. Yoffset runs from 0 to H, giving H+1 frames.
      for (int i = 0; i < Yoffset; i++)
      {
        for (int j = 0; j < W; j++)
        {
          CurrentPix[((Y + H - Yoffset + i) * ImW) + X + j] = ImageFin[((Y + i) * ImW) + X + j];
        }
      }
      for (int i = 0; i < H - Yoffset; i++)
      {
        for (int j = 0; j < W; j++)
        {
          CurrentPix[((Y + i) * ImW) + X + j] = ImageIni[((Y + i + Yoffset) * ImW) + X + j];
        }
      }
      if (Yoffset < H)
      {
        Yoffset++;
        return;
      }
      else
      {
        Yoffset = 0;
        state = FINAL;
        return;
      }
    }
    else if (transition == ROLLDOWN)
    {
      // Mirrors ROLLUP: the bottom Yoffset rows of ImageFin appear at the top and ImageIni slides
      // down.
      for (int i = 0; i < Yoffset; i++)
      {
        for (int j = 0; j < W; j++)
        {
          CurrentPix[((Y + i) * ImW) + X + j] = ImageFin[((Y + H - Yoffset + i) * ImW) + X + j];
        }
      }
      for (int i = 0; i < H - Yoffset; i++)
      {
        for (int j = 0; j < W; j++)
        {
          CurrentPix[((Y + i + Yoffset) * ImW) + X + j] = ImageIni[((Y + i) * ImW) + X + j];
        }
      }
      if (Yoffset < H)
      {
        Yoffset++;
        return;
      }
      else
      {
        Yoffset = 0;
        state = FINAL;
        return;
      }
    }
    else if (transition == LEFTRIGHT)
    {
      // Reveals one column of ImageFin per call, W frames in all; earlier columns are not redrawn,
      // so they keep their final pixels.
      for (int i = 0; i < H; i++)
      {
        CurrentPix[((Y + i) * ImW) + X + Xoffset] = ImageFin[((Y + i) * ImW) + X + Xoffset];
      }
      if (Xoffset < W - 1)
      {
        Xoffset++;
        return;
      }
      else
      {
        Xoffset = 0;
        state = FINAL;
        return;
      }
    }
    else if (transition == FADE)
    {
      for (int i = 0; i < H; i++)
      {
        for (int j = 0; j < W; j++)
        {
          // Splits each pixel into four 8-bit channels, highest byte first.
          int colori0 = (ImageIni[((Y + i) * ImW) + X + j] >> 24) & 0xff;
          int colori1 = (ImageFin[((Y + i) * ImW) + X + j] >> 24) & 0xff;
          int colorr0 = (ImageIni[((Y + i) * ImW) + X + j] >> 16) & 0xff;
          int colorr1 = (ImageFin[((Y + i) * ImW) + X + j] >> 16) & 0xff;
          int colorv0 = (ImageIni[((Y + i) * ImW) + X + j] >> 8) & 0xff;
          int colorv1 = (ImageFin[((Y + i) * ImW) + X + j] >> 8) & 0xff;
          int colorb0 = ImageIni[((Y + i) * ImW) + X + j] & 0xff;
          int colorb1 = ImageFin[((Y + i) * ImW) + X + j] & 0xff;
          // Blends linearly by step Yoffset out of NbFade. A channel going from 0 to 160 is 0 +
          // (160/16)*8 = 80 at step 8 and exactly 160 at step 16.
          int a = Math.round(colori0 + (((float) (colori1 - colori0)) / NbFade) * Yoffset);
          int b = Math.round(colorr0 + (((float) (colorr1 - colorr0)) / NbFade) * Yoffset);
          int c = Math.round(colorv0 + (((float) (colorv1 - colorv0)) / NbFade) * Yoffset);
          int d = Math.round(colorb0 + (((float) (colorb1 - colorb0)) / NbFade) * Yoffset);
          // The masks keep each channel in its own byte before the bytes are recombined.
          CurrentPix[((Y + i) * ImW) + X + j] = (a << 24) & 0xff000000 | (b << 16) & 0x00ff0000 | (c << 8) & 0x0000ff00 | d & 0x000000ff;
        }
      }
      if (Yoffset < NbFade)
      {
        Yoffset++;
        return;
      }
      else
      {
        Yoffset = 0;
        state = FINAL;
        return;
      }
    }
    else if (transition == CIRCLEOUT)
    {
      for (int i = 0; i < H; i++)
      {
        for (int j = 0; j < W; j++)
        {
          // Uses coordinates relative to the region, so the circle is centred on the region.
          float d = (float) Math.sqrt(((i - centerY) * (i - centerY)) + ((j - centerX) * (j - centerX)));
          if (d >= radius)
          {
            CurrentPix[((Y + i) * ImW) + X + j] = ImageFin[((Y + i) * ImW) + X + j];     //dehors
          }
          else
          {
            CurrentPix[((Y + i) * ImW) + X + j] = ImageIni[((Y + i) * ImW) + X + j];     //dedans
          }
        }
      }
      // At radius 0 every pixel has d >= 0 and shows ImageFin; the radius is then restored for a
      // later replay.
      if (radius > 0)
      {
        radius = radius - 1;
        return;
      }
      else
      {
        radius = (float) Math.sqrt((centerY * centerY) + (centerX * centerX));
        state = FINAL;
        return;
      }
    }
    else //Defaut = UPDOWN
    {
      // Copies row Yoffset of ImageFin, revealing the final image from top to bottom one row per
      // call, H frames in all.
      for (int i = 0; i < W; i++)
      {
        CurrentPix[((Y + Yoffset) * ImW) + X + i] = ImageFin[((Y + Yoffset) * ImW) + X + i];
      }
      if (Yoffset < H -1)
      {
        Yoffset++;
        return;
      }
      else
      {
        Yoffset = 0;
        state = FINAL;
        return;
      }
    }
  }

  /**
   * Swaps the source image without repainting; the change shows on the next INIT or transition
   * frame.
   */
  public void setInitial(int[] ImageIni) {
    this.ImageIni = ImageIni;
  }

  public void setFinal(int[] ImageFin) {
    this.ImageFin = ImageFin;
  }

  /**
   * Only rewinds the state; the repaint and counter reset happen in doInit on the next Progress.
   */
  public void reStart() {
    state = INIT;
  }

  public boolean isFinish() {
    return finish;
  }

  public int getH() {
    return H;
  }

  public int getW() {
    return W;
  }

  public int getX() {
    return X;
  }

  public int getY() {
    return Y;
  }

  public int[] getCurrentPix() {
    return CurrentPix;
  }
}

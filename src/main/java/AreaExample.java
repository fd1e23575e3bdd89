import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;

/**
 * Plays one transition between two images of the same size and writes every frame as a PNG:
 * java -cp target/classes AreaExample <initial image> <final image> <transition> <output folder> [x y w h]
 */
class AreaExample {

  public static void main(String[] args) throws Exception {
    if (args.length != 4 && args.length != 8)
    {
      System.err.println("usage: AreaExample <initial image> <final image> <transition> <output folder> [x y w h]");
      System.exit(2);
    }
    BufferedImage ini = ImageIO.read(new File(args[0]));
    BufferedImage fin = ImageIO.read(new File(args[1]));
    int w = ini.getWidth();
    int h = ini.getHeight();
    int[] imageIni = ini.getRGB(0, 0, w, h, null, 0, w);
    int[] imageFin = fin.getRGB(0, 0, w, h, null, 0, w);
    int[] current = imageIni.clone();
    int[] r = {0, 0, w, h};
    for (int i = 4; i < args.length; i++)
    {
      r[i - 4] = Integer.parseInt(args[i]);
    }
    Area area = new Area(imageIni, imageFin, current, w, r[0], r[1], r[2], r[3], args[2], 0);

    File out = new File(args[3]);
    out.mkdirs();
    BufferedImage frame = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    int n = 0;
    while (!area.isFinish())
    {
      area.Progress();
      frame.setRGB(0, 0, w, h, current, 0, w);
      ImageIO.write(frame, "png", new File(out, String.format("frame-%03d.png", n++)));
    }
    System.out.println(n + " frames written to " + out);
  }
}

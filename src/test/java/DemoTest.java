import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import processing.core.PApplet;
import processing.core.PImage;

/** Runs the sketch as main() starts it; the README's test command gives it Xvfb and stubs/asound.conf. */
public class DemoTest {
  // The arguments that main() hands to PApplet.main().
  static final String[] ARGS = { "--full-screen", "--bgcolor=#666666", "--stop-color=#cccccc",
      "marin_graffathon_2024" };
  static final int BLACK = 0xFF000000;

  marin_graffathon_2024 sketch;
  volatile int jumpTo = -1;         // timeline position in ms that the next frame is drawn at
  volatile CountDownLatch frames = new CountDownLatch( 1 );
  volatile PImage frame;            // the first frame drawn after the jump

  @Before
  public void start() throws InterruptedException {
    sketch = new marin_graffathon_2024();
    sketch.registerMethod( "pre", this );
    sketch.registerMethod( "post", this );
    PApplet.runSketch( ARGS, sketch );
    assertTrue( "setup() and a first frame", frames.await( 30, TimeUnit.SECONDS ) );
  }

  @After
  public void stop() {
    sketch.getSurface().stopThread();
    sketch.getSurface().setVisible( false );
    sketch.minim.stop();
  }

  // Called by the sketch on its own thread, before and after each frame.
  public void pre() {
    if ( jumpTo >= 0 ) {
      sketch.startTime = sketch.millis() - jumpTo;
      jumpTo = -1;
    }
  }

  public void post() {
    CountDownLatch waiting = frames;
    if ( jumpTo < 0 && waiting.getCount() > 0 ) {
      frame = sketch.get();
      waiting.countDown();
    }
  }

  /** Moves the timeline to ms (or leaves it, for -1) and returns the next frame drawn. */
  PImage frameAt( int ms ) throws InterruptedException {
    jumpTo = ms;
    CountDownLatch waiting = new CountDownLatch( 1 );
    frames = waiting;
    assertTrue( "frames drawn", waiting.await( 10, TimeUnit.SECONDS ) );
    return frame;
  }

  /** The one colour of the whole frame; fails when it holds more than one. */
  static int onlyColor( PImage image ) {
    image.loadPixels();
    int first = image.pixels[ 0 ];
    assertTrue( "one colour", Arrays.stream( image.pixels ).allMatch( c -> c == first ) );
    return first;
  }

  @Test
  public void startsFullScreen() {
    Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice()
        .getDefaultConfiguration().getBounds();
    assertEquals( screen.width, sketch.width );
    assertEquals( screen.height, sketch.height );
    assertEquals( screen, SwingUtilities.getWindowAncestor( (Component) sketch.getSurface().getNative() ).getBounds() );
  }

  @Test
  public void playsTheTrack() throws InterruptedException {
    assertEquals( "data/kick-shock.mp3", sketch.player.getMetaData().fileName() );
    assertTrue( sketch.player.length() >= 69000 );
    assertTrue( sketch.player.isPlaying() );
    int position = sketch.player.position();
    Thread.sleep( 500 );
    assertTrue( sketch.player.position() > position );
  }

  @Test
  public void timelineShowsTheSceneOfItsTime() throws InterruptedException {
    assertEquals( "black before 1 s", BLACK, onlyColor( frameAt( 0 ) ) );
    // rectyMess(), 8 to 10 s, moves the checkerboard 60 px a frame across the screen.
    frameAt( 8000 );
    float x = sketch.rectyX;
    for ( int i = 0; i < 3; i++ ) {
      frameAt( -1 );
    }
    assertTrue( "checkerboard moves", Math.abs( sketch.rectyX - x ) > 60 );
    // blinkColors(), 43 to 57 s, fills the frame with one of blinkyColors: a colour, then black.
    int color = onlyColor( frameAt( 50000 ) );
    for ( long until = System.currentTimeMillis() + 3000; color == BLACK && System.currentTimeMillis() < until; ) {
      color = onlyColor( frameAt( -1 ) );
    }
    int shown = color;
    assertNotEquals( BLACK, shown );
    assertTrue( Arrays.stream( sketch.blinkyColors ).anyMatch( c -> c == shown ) );
  }

  @Test
  public void endsTheDemoPast69Seconds() throws InterruptedException {
    // stopDemo() also pauses the sketch, so this is the last frame.
    assertEquals( BLACK, onlyColor( frameAt( 70000 ) ) );
    // The closed player reads no more of the track.
    Thread.sleep( 200 );
    int position = sketch.player.position();
    Thread.sleep( 500 );
    assertEquals( position, sketch.player.position() );
  }
}

/*
 * Plays a fixed 69-second fullscreen audiovisual sequence. setup starts the music and records the
 * start time, and each draw call picks one scene from the milliseconds elapsed since then. When
 * the sequence ends, the player and Minim are closed. Each scene method draws a whole frame and
 * advances its own fields (positions, speeds, angles, scroll offset, color index), so a scene
 * resumes where it left off if it runs again, as the rectangle grid does in its two time windows.
 * generateGradient is the shared backdrop for the text and star scenes.
 */
import ddf.minim.AudioPlayer;
import ddf.minim.Minim;

import processing.core.PApplet;
import processing.core.PFont;

public class marin_graffathon_2024 extends PApplet {
  Minim minim;
  AudioPlayer player;
  /**
   * Set once in setup; every scene window in draw is measured from it.
   */
  int startTime;
  float ellipsesX = width / 2;
  float ellipsesY = height / 2;
  /**
   * Pixels added to the ellipse center per frame; the sign flips at an edge, and because these are
   * fields the direction persists between frames.
   */
  float ellipsesXSpeed = 20;
  float ellipsesYSpeed = 20;
  float rectyX;
  float rectyY;
  float rectyXSpeed = 60;
  float rectyYSpeed = 60;
  /**
   * Used only as the bounce margin in rectyMess, so the grid anchor reverses within 200 px of an
   * edge.
   */
  int rectSize1 = 400;
  int rectSize2 = 1800;
  int rectSize3 = 4000;
  int numLines = 24;
  /**
   * Rotation of the star lines in radians, advanced by 0.02 per starLines call.
   */
  float angle = 2.0f;
  PFont font;
  /**
   * Phase of the text jitter, advanced by 2 radians per frame, so the sine jumps irregularly and
   * the colored copies shake.
   */
  float angleOffset = 0;
  String[] lines = {
      "Demo by Jordan \"Pixel-Otter\" Smith", " ", "Music \"Go Cart - Loop Mix\" by Kevin MacLeod",
      "(incompetech.com)", " ", "Made at Graffathon 2024",
      "using Processing" };
  /**
   * Baseline of the first credit line, lowered to the bottom edge in setup and raised 3 px per
   * frame.
   */
  float textY;
  int currentColorIndex = 0;       // Index of the current color
  int changeInterval = 400;        // Interval between color changes in milliseconds
  /**
   * Starts at 0, so the first blinkColors call, long after 400 ms have passed, advances at once
   * from index 0 to index 1.
   */
  int lastChangeTime = 0;          // Last time the color was changed
  // Define an array of colors to cycle through
  int[] blinkyColors = {
      color(255, 0, 0), color(0), // Red
      color(0, 255, 0), color(0), // Green
      color(0, 0, 255), color(0), // Blue
      color(255, 255, 0), color(0),   // Yellow
      color(255, 0, 255), color(0),   // Magenta
      color(0, 255, 255), color(0),   // Cyan
      color(255, 128, 0), color(0),   // Orange
      color(128, 0, 255), color(0),   // Purple
      color(255, 0, 128), color(0),   // Pink
      color(0, 128, 255), color(0),    // Azure
      color(128, 255, 0), color(0),    // Chartreuse
      color(255, 255, 255)            // White
  };
  // Expanding circles
  int numCircles = 8;
  /**
   * Circle i gets radius 100 + 700·i/8, from 100 at i=0 up to 712.5 at i=7.
   */
  float maxRadius = 800;
  float minRadius = 100;
  /**
   * Pixels per frame that the column of circles scrolls upward.
   */
  float speed = 5;

  public void setup() {
    noCursor();
    startTime = millis();
    minim = new Minim( this );
    // Playback starts next to the millis snapshot, so the audio and the scene timeline begin
    // together.
    player = minim.loadFile( "data/kick-shock.mp3" );
    player.play();
    textY = height;
    rectyX = width / 2;
    rectyY = height / 2;
  }

  public void draw() {
    // Each branch covers the span from the previous bound to its own; at 9500 ms, for example, the
    // first true test is < 10000, so the grid scene draws.
    int elapsedTime = millis() - startTime;
    if ( elapsedTime < 1000 ) {
      background( 0 );
    } else if ( elapsedTime < 4000 ) {
      glitchTextFlash( "GLITCH", 64, 0, 0, 540 );
    } else if ( elapsedTime < 8000 ) {
      starLines( 255, 100, 150 );
    } else if ( elapsedTime < 10000 ) {
      rectyMess();
    } else if ( elapsedTime < 11000 ) {
      glitchTextFlash( "EPI", 255, 96, 64, 800 );
    } else if ( elapsedTime < 12000 ) {
      glitchTextFlash( "LEP", 200, 45, 64, 800 );
    } else if ( elapsedTime < 13000 ) {
      glitchTextFlash( "SÍ", 40, 208, 250, 800 );
    } else if ( elapsedTime < 19600 ) {
      rectyMess();
    } else if ( elapsedTime < 22000 ) {
      starLines( 192, 128, 32 );
    } else if ( elapsedTime < 25000 ) {
      glitchTextFlash( "ITCH", 64, 128, 200, 600 );
    } else if ( elapsedTime < 28000 ) {
      bouncingEllipses();
    } else if ( elapsedTime < 43000 ) {
      pulsatingRectangles();
    } else if ( elapsedTime < 57000 ) {
      blinkColors();
    } else if ( elapsedTime < 65000 ) {
      creditScroll();
    } else if ( elapsedTime < 69000 ) {
      expandingCircles();
    } else {
      stopDemo();
      background( 0 );
    }
  }

  public void stopDemo() {
    player.close();
    minim.stop();
    super.stop();
  }

  /**
   * Draws one-pixel horizontal lines that fade from (r,g,b) at the top to the same color with red
   * and blue swapped at the bottom; (64,0,0) runs from dark red to dark blue.
   */
  public void generateGradient( int colR, int colG, int colB ) {
    for ( int y = 0; y < height; y++ ) {
      float inter = map( y, 0, height, 0, 1 );
      int c = lerpColor( color( colR, colG, colB ), color( colB, colG, colR ), inter );
      stroke( c );
      line( 0, y, width, y );
    }
  }

  /**
   * Draws 13 translucent disks with additive blending, so overlaps brighten. Each disk sits up and
   * to the right of the moving center by a fixed step and is jittered by 1–400 px every frame. The
   * center then moves and bounces within 25 px of the edges.
   */
  public void bouncingEllipses() {
    blendMode( ADD );
    background( 160, 80, 0 );
    int rndOffset = 400;
    fill( 170, 90, 10, 60 );
    noStroke();
    ellipse( ellipsesX + 500 + random( 1, rndOffset ), ellipsesY - 500 + random( 1, rndOffset ), 2200, 2200 );
    fill( 180, 100, 20, 60 );
    noStroke();
    ellipse( ellipsesX + 450 + random( 1, rndOffset ), ellipsesY - 450 + random( 1, rndOffset ), 2000, 2000 );
    fill( 190, 110, 30, 60 );
    noStroke();
    ellipse( ellipsesX + 400 + random( 1, rndOffset ), ellipsesY - 400 + random( 1, rndOffset ), 1800, 1800 );
    fill( 200, 120, 40, 60 );
    noStroke();
    ellipse( ellipsesX + 350 + random( 1, rndOffset ), ellipsesY - 350 + random( 1, rndOffset ), 1600, 1600 );
    fill( 210, 130, 50, 60 );
    noStroke();
    ellipse( ellipsesX + 300 + random( 1, rndOffset ), ellipsesY - 300 + random( 1, rndOffset ), 1400, 1400 );
    fill( 220, 140, 60, 60 );
    noStroke();
    ellipse( ellipsesX + 250 + random( 1, rndOffset ), ellipsesY - 250 + random( 1, rndOffset ), 1200, 1200 );
    fill( 230, 150, 70, 60 );
    noStroke();
    ellipse( ellipsesX + 200 + random( 1, rndOffset ), ellipsesY - 200 + random( 1, rndOffset ), 1000, 1000 );
    fill( 240, 160, 100, 60 );
    noStroke();
    ellipse( ellipsesX + 150 + random( 1, rndOffset ), ellipsesY - 150 + random( 1, rndOffset ), 800, 800 );
    fill( 250, 180, 140, 60 );
    noStroke();
    ellipse( ellipsesX + 100 + random( 1, rndOffset ), ellipsesY - 100 + random( 1, rndOffset ), 600, 600 );
    fill( 255, 200, 160, 60 );
    noStroke();
    ellipse( ellipsesX + 75 + random( 1, rndOffset ), ellipsesY - 75 + random( 1, rndOffset ), 400, 400 );
    fill( 255, 240, 200, 60 );
    noStroke();
    ellipse( ellipsesX + 50 + random( 1, rndOffset ), ellipsesY - 50 + random( 1, rndOffset ), 200, 200 );
    fill( 255, 255, 240, 60 );
    noStroke();
    ellipse( ellipsesX + 25 + random( 1, rndOffset ), ellipsesY - 25 + random( 1, rndOffset ), 100, 100 );
    fill( 255, 255, 255, 90 );
    noStroke();
    ellipse( ellipsesX + random( 1, rndOffset ), ellipsesY + random( 1, rndOffset ), 50, 50 );
    ellipsesX += ellipsesXSpeed;
    ellipsesY += ellipsesYSpeed;
    // The reversal is checked after the move, so the center can overshoot the margin by up to one
    // 20 px step before turning back.
    if ( ellipsesX > width - 25 || ellipsesX < 25 ) {
      ellipsesXSpeed *= -1;
    }
    if ( ellipsesY > height - 25 || ellipsesY < 25 ) {
      ellipsesYSpeed *= -1;
    }
  }

  public void rectyMess() {
    drawRectyMess( rectyX + 60, rectyY + 60, rectSize3, 90, 200, 40 );
    rectyX += rectyXSpeed;
    rectyY += rectyYSpeed;
    // With a 60 px step and a 200 px margin on a 1920 px wide screen, x turns back once it passes
    // 1720 or drops below 200.
    if ( rectyX > width - rectSize1 / 2 || rectyX < rectSize1 / 2 ) {
      rectyXSpeed *= -1;
    }
    if ( rectyY > height - rectSize1 / 2 || rectyY < rectSize1 / 2 ) {
      rectyYSpeed *= -1;
    }
  }

  public void drawRectyMess( float cx, float cy, float gridWidth, int colR, int colG, int colB ) {
    int rows = 20;
    int cols = 16;
    // 4000 / 16 gives 250 px cells. The grid of 20 rows by 16 columns extends left and up from (cx
    // + gridWidth/2, cy + gridWidth/2). Each cell's color alternates with the parity of i + j.
    float checkerSize = gridWidth / cols;
    for ( int i = 0; i < rows; i++ ) {
      for ( int j = 0; j < cols; j++ ) {
        if ( ( i + j ) % 2 == 0 ) {
          fill( colR, colG, colB );
        } else {
          fill( colB, colR, colG );
        }
        // With gridWidth 4000, j=0 places a cell at x = cx + 2000 and j=15 at cx − 1750, so the
        // cells span from cx − 1750 to cx + 2250.
        float xPos = cx + gridWidth / 2 - j * checkerSize;
        float yPos = cy + gridWidth / 2 - i * checkerSize;
        rect( xPos, yPos, checkerSize, checkerSize );
      }
    }
  }

  /**
   * Rebuilds a 22 by 12 lattice at 80 px spacing every frame with fresh random sizes, colors and
   * alpha. The red, green and blue copies are shifted by small random offsets and blended
   * additively, so their colors mix only where they overlap.
   */
  public void pulsatingRectangles() {
    background( 10, 20, 15 );
    blendMode( ADD );
    for ( int i = 1; i <= 15 + 7; i += 1 ) {
      for ( int j = 1; j <= 8 + 4; j += 1 ) {
        int posX = i * 80;
        int posY = j * 80;
        float dist1 = random( 10 ) + 2;
        float dist2 = random( 10 ) + 3;
        float squareSize = random( 80 );
        float squareCol1 = random( 240 );
        float squareCol2 = random( 240 );
        float squareCol3 = random( 240 );
        float squareAlpha = random( 240 );
        noStroke();
        fill( squareCol1, 0, 0, squareAlpha );
        rect( posX, posY, squareSize, squareSize );
        noStroke();
        fill( 0, squareCol2, 0, squareAlpha );
        rect( posX + dist1, posY + dist2, squareSize, squareSize );
        noStroke();
        fill( 0, 0, squareCol3, squareAlpha );
        rect( posX + dist2 * 2, posY + dist1 * 2, squareSize, squareSize );
      }
    }
  }

  public void starLines( int rA, int gA, int bA ) {
    noStroke();
    generateGradient( rA, gA, bA );
    translate( width / 2, height / 2 );
    float spacing = TWO_PI / numLines;
    for ( int i = 0; i < numLines; i++ ) {
      noStroke();
      fill( 210, 130, 50, 40 );
      // Relative to the translated origin, these discs are centered at the bottom-right corner of
      // the screen, and their diameter grows by 120 px per index.
      ellipse( width / 2, height / 2, 120 * i, 120 * i );
      float x = cos( angle + spacing * i ) * 1200;
      float y = sin( angle + spacing * i ) * 1200;
      stroke( 200, 60, 80, 80 );
      strokeWeight( 100 );
      line( 0, 0, x, y );
    }
    angle += 0.02f;
  }

  /**
   * Draws the word four times over a gradient: white at the center, red and green shifted
   * horizontally in opposite directions, and blue shifted vertically.
   */
  public void glitchTextFlash( String glitchedText, int colR, int colG, int colB, int textSize ) {
    font = createFont( "Arial", textSize, true );
    textFont( font );
    textAlign( CENTER, CENTER );
    generateGradient( colR, colG, colB );
    // Successive frames give offsets such as 0, 36.4 and −30.3 px for angleOffset 0, 2 and 4.
    float distortionAmount = sin( angleOffset ) * 40;
    fill( 255, 255, 255, 60 );
    text( glitchedText, width / 2, height / 2 );
    fill( 255, 0, 0, 60 );
    text( glitchedText, width / 2 + distortionAmount, height / 2 );
    fill( 0, 255, 0, 60 );
    text( glitchedText, width / 2 - distortionAmount, height / 2 );
    fill( 0, 0, 255, 60 );
    text( glitchedText, width / 2, height / 2 + distortionAmount );
    angleOffset += 2;
  }

  /**
   * The index advances only after more than 400 ms have passed since the last change, whatever the
   * frame rate. The 23 entries alternate a color with black and end in white, and the modulo then
   * wraps back to red.
   */
  public void blinkColors() {
    int currentTime = millis();
    if ( currentTime - lastChangeTime > changeInterval ) {
      currentColorIndex = ( currentColorIndex + 1 ) % blinkyColors.length;
      lastChangeTime = currentTime;
    }
    background( blinkyColors[ currentColorIndex ] );
  }

  public void expandingCircles() {
    noStroke();
    background( random( 1, 255 ), random( 1, 255 ), random( 1, 255 ), 40 );
    blendMode( ADD );
    for ( int i = 0; i < numCircles; i++ ) {
      // Calculate circle size and position
      float radius = minRadius + ( maxRadius - minRadius ) * ( (float) i / numCircles );
      // The offset is shared by all circles, so the eight stay height/8 apart and rise together,
      // wrapping from top to bottom. With height 1080 and frameCount 100, offset is 500, and i=2
      // gives (270 + 500) % 1080 = 770, so y = 310.
      float offset = frameCount * speed % height;
      float y = height - ( ( i * height / numCircles + offset ) % height );
      // Calculate color based on y position for gradient effect
      float alpha = map( y, height, 0, 0, 128 );
      fill( random( 1, 255 ), random( 1, 255 ), random( 1, 255 ), alpha );
      ellipse( width / 2, y, radius * 2, radius * 2 );
      textSize( 80 );
      textAlign( CENTER, CENTER );
      fill( 220, 200, 20 );
      text( "Special thanks to the\nGraffathon organizers!", width / 2, height / 2 + 400 );
    }
  }

  public void creditScroll() {
    blendMode( BLEND );
    textSize( 80 );
    textAlign( CENTER, CENTER );
    fill( 220, 200, 20 );
    background( 0, 0, 0, 0 );
    // Display each line of text
    for ( int i = 0; i < lines.length; i++ ) {
      text( lines[ i ], width / 2, textY + i * 60 );
    }
    // Move the text upwards
    textY -= 3;
  }

  public void settings() {
    fullScreen();
  }

  public static void main( String[] passedArgs ) {
    // Fullscreen and window color options come first, and any command-line arguments are appended
    // after the class name before launch.
    String[] appletArgs = new String[] { "--full-screen", "--bgcolor=#666666", "--stop-color=#cccccc",
        "marin_graffathon_2024" };
    if ( passedArgs != null ) {
      PApplet.main( concat( appletArgs, passedArgs ) );
    } else {
      PApplet.main( appletArgs );
    }
  }
}

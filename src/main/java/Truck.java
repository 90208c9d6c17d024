import javax.microedition.lcdui.Graphics;

/**
 * This class holds the truck and its coach as gear positions plus unit headings. tick moves them,
 * drawTruck paints them, and checkCollision scores collisions, loading and delivery.
 */
public class Truck {
    
    private static final int BLACK = 0x000000; 
    private static final int WHITE = 0xffffff;
    private static final int RED = 0xff0000; 
    private static final int GREEN = 0x00ff00; 
    private static final int PINK = 0xff6666; 
    private static final int BLUE = 0x0000ff; 
    private static final int YELLOW = 0xffff00; 
    private static final int GRAY = 0x888888; 

    //Direction and rotation of the truck, coach and steer. 
    
    private double truckFrontGearX, truckFrontGearY; //position of truck front gear
    private double truckBackGearX, truckBackGearY; //position of truck back gear
    
    private double coachBackGearX, coachBackGearY; //position of trailer back gear
    
    private double steerAngle; //of the truck 
    private double maxSteerAngle = Math.PI/3.0; //max steering angle
    private double speed; //of the truck
    private double maxSpeed = 1; //of the truck.  The maximum of this == 1.
    
    private double sinTruckAngle, cosTruckAngle; //angle of direction the truck is facing
    private double sinCoachAngle, cosCoachAngle; //angle of the trailer
    private double sinSteerAngle, cosSteerAngle; //angle of the steer
    
    //Dimensions of noticable things in the grapical representation of the truck
    private double truckGearDist = 14; //distance from front gear to back gear
    private double truckFrontGearDist = 6; //distance from front gear to the front of the truck
    private double truckLength = 24; //length from front to back
    private double truckWidth = 10; //width 
    private double pilotLength = 10; //length of the pilot
    
    private double coachGearDist = 28; //distance from the coach back gear to the truck back gear
    private double coachFrontGearDist = 8; //distance from the hitch to the front of the coach
    public double coachLength = 52; //length from front to back
    
    private double gearRadius = 2; //radius of the gears
    
    private double cosAPlusB; //variables used for calculation
    private double sinAPlusB;     
    private double dist;
    private double deltaX, deltaY; //variables used for calculation
    
    
    //Position of extremes of the truck and trailer (needed to draw them)
    private double truckFrontX, truckFrontY; //middle of the front of the truck
    private double truckFrontLeftX, truckFrontLeftY; //left front corner
    private double truckFrontRightX, truckFrontRightY; //right front corner
    private double truckBackLeftX, truckBackLeftY; //left under back of the truck
    private double truckBackRightX, truckBackRightY; //right under back of the truck
    private double truckGearLeftX, truckGearLeftY; //left gear under front of the truck
    private double truckGearRightX, truckGearRightY; //right gear under the front of the truck
    
    private double pilotBackLeftX, pilotBackLeftY;    
    private double pilotBackRightX, pilotBackRightY;
    
    private double coachFrontX, coachFrontY; //front of the coach
    private double coachFrontLeftX, coachFrontLeftY; //left front corner of the coach
    private double coachFrontRightX, coachFrontRightY; //right front corner of the coach
    private double coachBackLeftX, coachBackLeftY; //left back of the coach
    private double coachBackRightX, coachBackRightY; //right back of the coach
    private double coachGearLeftX, coachGearLeftY; //left gear under the coach
    private double coachGearRightX, coachGearRightY; //right gear under the coach
    
    /**
     * Public, and set again by every checkCollision call.
     */
    public boolean collision = false; //when collision occurs this is set temporarily to true. 
    private int collisionValue; //every collision, it is counted here
    private int maxCollisionValue = 25; //you are out when collisionvalue is this or higher
    
    private int numberOfRestAreas; //number of restricted areas
    /**
     * The range checks in checkCollision depend on x1<x2 and y1<y2.
     */
    private int[][] restAreas; //restricted areas ((x1,y1,x2,y2); x1<x2, y1<y2)
    private int[] pickUpArea; //where goods are loaded
    private int[] destArea; //where goods must be delivered
    
    //Other variables, used to determine collision
    private double x, y, steepness, minimum, maximum;
    
    
    //Some algorithms are easier this way
    private double cosCoachTruckAngle;
    /**
     * cos 110° is about -0.342. A lower cosine means a sharper angle between truck and coach,
     * which counts as a collision.
     */
    private double minCosCoachTruckAngle = Math.cos(110*Math.PI/180);
    
    //Variables for loading and unloading the coach
    private int percentLoaded;
    private boolean loading; //true when the truck must load at the moment
    private boolean levelDone; //true when the level is finished
    
    private TruckCanvas truckCanvas;
    
    public Truck(TruckCanvas truckCanvas) {
    	
    this.truckCanvas = truckCanvas;
        
    }

    public void setStartPosition (Depo depo) {
        //begin position
    	
    if (depo.getStartPosition()==1)  {      
    // Truck and coach start in a straight line facing left (cos -1), with the coach to the right.
    // For a width of 240, the front gear is at x 170, the back gear at 184 and the coach back gear
    // at 212.
    truckFrontGearX =  depo.getCurrentWidth()-70;
    truckFrontGearY = depo.getCurrentHeight()-32-8;
    truckBackGearX = truckFrontGearX+truckGearDist;
    truckBackGearY = truckFrontGearY;
    coachBackGearX = truckBackGearX+coachGearDist;
    coachBackGearY = truckFrontGearY;
    sinTruckAngle = 0; cosTruckAngle = -1;
    } else {
    	// Facing right from x 70, the back gear is at 56 and the coach back gear at 28.
    	truckFrontGearX =  70;
        truckFrontGearY = depo.getCurrentHeight()-16-9;
        truckBackGearX = truckFrontGearX-truckGearDist;
        truckBackGearY = truckFrontGearY;
        coachBackGearX = truckBackGearX-coachGearDist;
        coachBackGearY = truckFrontGearY;
        sinTruckAngle = 0; cosTruckAngle = 1;
    }        
        
     steerAngle = 0;
     speed = 0;
     
     collisionValue = 0;
     
     percentLoaded = 0;
     loading = false;
     levelDone = false;
    }
    
    //Going right. The positions are recalculated on the next tick.
    public void goRight() {
        // At 2° per call, going from straight to full lock at 60° takes 30 calls. Screen y grows
        // downward, so a larger angle turns clockwise on screen, which is to the driver's right.
        steerAngle+=2*Math.PI/180; //two degrees
        if (steerAngle > maxSteerAngle) {
            steerAngle = maxSteerAngle;
        }
    }
    
    //Going left.
    public void goLeft() {
        steerAngle-=2*Math.PI/180; //two degrees
        if (steerAngle < -maxSteerAngle) {
            steerAngle = -maxSteerAngle;
        } 
    }
    
    public void forward() {
        // It takes 100 calls to go from standstill to maxSpeed.
        speed+=0.01;
        if (speed > maxSpeed) {
            speed = maxSpeed;
        }
    }
    
    public void back() {
        speed-=0.01;
        if (speed < -maxSpeed) {
            speed = -maxSpeed;
        }
    }    
    
    /**
     * Each call steps speed 0.05 toward zero, and anything under 0.05 snaps to exactly 0. For
     * example 0.12 becomes 0.07, then 0.02 becomes -0.03, then 0.02 again, then 0.
     */
    public void brake() {
        if (speed > 0) {
            speed-=0.05;
        } if (speed < 0) {
            speed+=0.05; 
        } if (Math.abs(speed) < 0.05) {
            speed = 0;
        }     
    }
    
    //update the truck
    public void tick() {
     // The steering angle is fixed for the whole tick, so its sine and cosine are taken once,
     // outside the substeps.
     cosSteerAngle = Math.cos(steerAngle);
     sinSteerAngle = Math.sin(steerAngle);
     
    //move several times for better accuracy
     for (int i = 1; i<=20; i++) {
      //Calculate truckAngle + steerAngle
      //housekeeping: cos(A+B) == cosA*cosB - sinA*sinB
      cosAPlusB = cosTruckAngle*cosSteerAngle - sinTruckAngle*sinSteerAngle;
      // These give the front wheels' direction. The values from the last substep stay in the
      // fields, and drawTruck uses them for the front gears, so tick must run before drawing.
      sinAPlusB = sinTruckAngle*cosSteerAngle + cosTruckAngle*sinSteerAngle;
     
     //Move the position of the front gear in the direction truckAngle+steerAngle for the distance speed
      truckFrontGearX += speed/20.0*cosAPlusB;
      // Each of the 20 substeps moves speed/20, so one tick moves the front gear by speed in
      // total; at maxSpeed 1 that is one unit per tick.
      truckFrontGearY += speed/20.0*sinAPlusB;
      
     //Calculate the new angle of the truck
      deltaX = truckFrontGearX - truckBackGearX;
      deltaY = truckFrontGearY - truckBackGearY;
      // dist is slightly more than truckGearDist after the front gear moves, and dividing by it
      // turns the offset into a unit heading. This needs the gears apart, which setStartPosition
      // sets up (14 apart); before it runs, every position is 0 and dist is 0.
      dist = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
      
      cosTruckAngle = deltaX/dist;
      sinTruckAngle = deltaY/dist;
      
     //Calculate the new position of the back gear
      truckBackGearX = truckFrontGearX - cosTruckAngle*truckGearDist;
      truckBackGearY = truckFrontGearY - sinTruckAngle*truckGearDist;
      
     //Pull the coach after the truck
     //We know the coachBackGearX. Extend a line from truckBackGearX, truckBackGearY to coachBackGearX, coachBackGearY that is as long as coachGearDist
      deltaX = truckBackGearX - coachBackGearX;
      // The coach uses the truck back gear just updated in this substep, so this must come after
      // it. Its back gear is pulled toward the hitch and kept coachGearDist (28) away.
      deltaY = truckBackGearY - coachBackGearY;
      dist = Math.sqrt(deltaX*deltaX + deltaY*deltaY);
      
      cosCoachAngle = deltaX/dist;
      sinCoachAngle = deltaY/dist;
      
      coachBackGearX = truckBackGearX - cosCoachAngle*coachGearDist;
      coachBackGearY = truckBackGearY - sinCoachAngle*coachGearDist;
     }
      
     //Calculate the points of the truck and coach from the gear positions and angles
     //Only the points that need to be drawn are calculated.
     //housekeeping: cos(A+90) == -sinA
     //housekeeping: sin(A+90) == cosA
     //truck front to back
      truckFrontX = truckFrontGearX + truckFrontGearDist*cosTruckAngle;
      truckFrontY = truckFrontGearY + truckFrontGearDist*sinTruckAngle;
      // The left offset is (sin, -cos) times half the width. Facing right (cos 1, sin 0), the left
      // corner is at y-5, which is above on screen and to the driver's left.
      truckFrontLeftX = truckFrontX + truckWidth/2*sinTruckAngle;
      truckFrontLeftY = truckFrontY - truckWidth/2*cosTruckAngle;
      truckFrontRightX = truckFrontX - truckWidth/2*sinTruckAngle;
      truckFrontRightY = truckFrontY + truckWidth/2*cosTruckAngle;
      truckBackLeftX = truckFrontLeftX - truckLength*cosTruckAngle;
      truckBackLeftY = truckFrontLeftY - truckLength*sinTruckAngle;
      truckBackRightX = truckFrontRightX - truckLength*cosTruckAngle;
      truckBackRightY = truckFrontRightY - truckLength*sinTruckAngle;
      
      pilotBackLeftX = truckFrontLeftX - pilotLength*cosTruckAngle;
      pilotBackLeftY = truckFrontLeftY - pilotLength*sinTruckAngle;
      pilotBackRightX = truckFrontRightX - pilotLength*cosTruckAngle;
      pilotBackRightY = truckFrontRightY - pilotLength*sinTruckAngle;
      
      //gears on the truck
      truckGearLeftX = truckFrontGearX + truckWidth/2*sinTruckAngle;
      truckGearLeftY = truckFrontGearY - truckWidth/2*cosTruckAngle;
      truckGearRightX = truckFrontGearX - truckWidth/2*sinTruckAngle;
      truckGearRightY = truckFrontGearY + truckWidth/2*cosTruckAngle;
      
      
      //coach front to back
      coachFrontX = truckBackGearX + coachFrontGearDist*cosCoachAngle;
      coachFrontY = truckBackGearY + coachFrontGearDist*sinCoachAngle;
      coachFrontLeftX = coachFrontX + truckWidth/2*sinCoachAngle; //truck and coachwidth equal
      coachFrontLeftY = coachFrontY - truckWidth/2*cosCoachAngle;
      coachFrontRightX = coachFrontX - truckWidth/2*sinCoachAngle;
      coachFrontRightY = coachFrontY + truckWidth/2*cosCoachAngle;
      coachBackLeftX = coachFrontLeftX - coachLength*cosCoachAngle;
      coachBackLeftY = coachFrontLeftY - coachLength*sinCoachAngle;
      coachBackRightX = coachFrontRightX - coachLength*cosCoachAngle;
      coachBackRightY = coachFrontRightY - coachLength*sinCoachAngle;
      
      //gears on the coach
      coachGearLeftX = coachBackGearX + truckWidth/2*sinCoachAngle;
      coachGearLeftY = coachBackGearY - truckWidth/2*cosCoachAngle;
      coachGearRightX = coachBackGearX - truckWidth/2*sinCoachAngle;
      coachGearRightY = coachBackGearY + truckWidth/2*cosCoachAngle;
    
      
    }
    
    //Draw the truck and the coach.
    public void drawTruck(Graphics g, int w, int h) {
        //draw the truck
     
    	 g.setColor(RED);
			// body
		 g.fillTriangle((int)truckFrontLeftX, (int)truckFrontLeftY, (int)truckBackLeftX, (int)truckBackLeftY, (int)truckBackRightX, (int)truckBackRightY);
		 // The rectangle is filled as two triangles that share the diagonal from front left to
		 // back right.
		 g.fillTriangle((int)truckFrontLeftX, (int)truckFrontLeftY, (int)truckFrontRightX, (int)truckFrontRightY, (int)truckBackRightX, (int)truckBackRightY);
		// pilot
		 g.setColor(PINK);
		 // The pilot is painted after the body, so pink covers the front 10 of the red body.
		 g.fillTriangle((int)truckFrontLeftX, (int)truckFrontLeftY, (int)pilotBackLeftX, (int)pilotBackLeftY, (int)pilotBackRightX, (int)pilotBackRightY);
		 g.fillTriangle((int)truckFrontLeftX, (int)truckFrontLeftY, (int)truckFrontRightX, (int)truckFrontRightY, (int)pilotBackRightX, (int)pilotBackRightY);
		// lights
		 g.setColor(YELLOW);
		 // With identical end points, each light is a single pixel.
		 g.drawLine((int)truckFrontLeftX, (int)truckFrontLeftY, (int)truckFrontLeftX, (int)truckFrontLeftY);
		 g.drawLine((int)truckFrontRightX, (int)truckFrontRightY, (int)truckFrontRightX, (int)truckFrontRightY);
		 
			//draw the coach
			g.setColor(WHITE);
			//body
			 g.fillTriangle((int)coachFrontLeftX, (int)coachFrontLeftY, (int)coachBackLeftX, (int)coachBackLeftY, (int)coachBackRightX, (int)coachBackRightY);
			 // The coach is drawn after the truck, so where they overlap in a sharp turn the coach
			 // covers the truck.
			 g.fillTriangle((int)coachFrontLeftX, (int)coachFrontLeftY, (int)coachFrontRightX, (int)coachFrontRightY, (int)coachBackRightX, (int)coachBackRightY);
			 //connection between truck and coach 
		   g.drawLine((int)truckBackGearX, (int)truckBackGearY, (int)coachBackGearX, (int)coachBackGearY);
		   //lights on coach 
		   g.setColor(RED);
		   g.drawLine((int)coachBackLeftX, (int)coachBackLeftY, (int)coachBackLeftX, (int)coachBackLeftY);
		   g.drawLine((int)coachBackRightX, (int)coachBackRightY, (int)coachBackRightX, (int)coachBackRightY);
		   
		   //draw the gears
		   g.setColor (BLACK);
            // Each gear is a stroke 2*gearRadius = 4 long. Coach gears follow the coach heading,
            // while front truck gears follow cosAPlusB, so they show the steering.
            g.drawLine((int)(coachGearLeftX+gearRadius*cosCoachAngle), (int)(coachGearLeftY+gearRadius*sinCoachAngle), 
                   (int)(coachGearLeftX-gearRadius*cosCoachAngle), (int)(coachGearLeftY-gearRadius*sinCoachAngle));
            g.drawLine((int)(coachGearRightX+gearRadius*cosCoachAngle), (int)(coachGearRightY+gearRadius*sinCoachAngle), 
                   (int)(coachGearRightX-gearRadius*cosCoachAngle), (int)(coachGearRightY-gearRadius*sinCoachAngle));
            g.drawLine((int)(truckGearLeftX+gearRadius*cosAPlusB), (int)(truckGearLeftY+gearRadius*sinAPlusB), 
            		   (int)(truckGearLeftX-gearRadius*cosAPlusB), (int)(truckGearLeftY-gearRadius*sinAPlusB));
            g.drawLine((int)(truckGearRightX+gearRadius*cosAPlusB), (int)(truckGearRightY+gearRadius*sinAPlusB), 
                   (int)(truckGearRightX-gearRadius*cosAPlusB), (int)(truckGearRightY-gearRadius*sinAPlusB));
           
    }
     public void drawLoadingText(Graphics g, int w, int h) {
      
      //Draw the loading-text:
      if (loading) {
          g.setColor(0x6060ff);
          if (percentLoaded < 100) {
          // A BASELINE anchor puts this text just above the centre point, and the TOP anchor below
          // puts the second line just under it, so the two lines stack.
          g.drawString(percentLoaded + "% loaded"
                  , w/2, h/2, Graphics.BASELINE|Graphics.HCENTER);
          } else {
          g.drawString("100% loaded"
                  , w/2, h/2, Graphics.BASELINE|Graphics.HCENTER);
          g.drawString("You can leave the yard"
                  , w/2, h/2, Graphics.TOP|Graphics.HCENTER);
          }
      }
        
    }
    
    
    
    //Collision detection is done as follows: 
    //All outer lines of the truck and coach are checked.  
    //They are translated to a form y=ax+b, by calculating their slope (a) and (b).
    //Next, all obstacles are compared to these lines.  If they cross the line, an intersection point
    //is calculated (x, y). If y (x) is within the line segment, then collision has occurred. 
    public boolean checkCollision(Depo depo) {
        //initializes
        restAreas = depo.getRestrictedAreas();
        numberOfRestAreas = depo.getNumberOfRestrictedAreas();
        // Reset on every call, so collision reflects only the current position.
        collision = false;
        //First, check if the angle between the truck and the coach is too sharp
        cosCoachTruckAngle = cosTruckAngle*cosCoachAngle + sinTruckAngle*sinCoachAngle;
        if (cosCoachTruckAngle<minCosCoachTruckAngle) {
            collision = true;
        }
        //Second, check if any part of the truck or coach crosses a restricted area
        for (int i =0; i<numberOfRestAreas; i++) {
            //check truck side panels against the vertical edges
            if ((cosTruckAngle != 0))
            {
                    // Side panels run along the heading, so dy/dx is sin/cos. A hit needs two
                    // things: the panel line meets the area's vertical edge between y1 and y2, and
                    // that edge's x lies within the panel's x-range.
                    steepness = (sinTruckAngle/cosTruckAngle);
                    //check line of left panel
                     
                     minimum = Math.min(truckFrontLeftX, truckBackLeftX);
                     maximum = Math.max(truckFrontLeftX, truckBackLeftX);
                     
                     //check restricted area by checking crossings
                     
                    //check left  
                     y = steepness * (restAreas[i][0]-truckFrontLeftX) + truckFrontLeftY;
                    // collision is ORed over every panel and every area, so one hit anywhere makes
                    // the whole call a collision.
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&
                    	   (restAreas[i][0]>=minimum) && (restAreas[i][0]<=maximum)); 
                    //check right  
                     y = steepness * (restAreas[i][2]-truckFrontLeftX) + truckFrontLeftY;
                    collision = collision || 
    	                   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&
    	                 (restAreas[i][2]>=minimum) && (restAreas[i][2]<=maximum)); 
                    //check right panel
                     minimum = Math.min(truckFrontRightX, truckBackRightX);
                     maximum = Math.max(truckFrontRightX, truckBackRightX);
                     //check left  
                     y = steepness * (restAreas[i][0]-truckFrontRightX) + truckFrontRightY;
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&
                    	   (restAreas[i][0]>=minimum) && (restAreas[i][0]<=maximum)); 
                    //check right  
                     y = steepness * (restAreas[i][2]-truckFrontRightX) + truckFrontRightY;
                    collision = collision || 
    	                   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&
    	                 (restAreas[i][2]>=minimum) && (restAreas[i][2]<=maximum)); 
            }
                 
            if ((sinTruckAngle != 0))
            {
                    // The inverse slope dx/dy finds where the side panels meet the horizontal
                    // edges y1 and y2. The panel's y-range bounds the segment.
                    steepness = (cosTruckAngle/sinTruckAngle);
                    //check line of left panel
                     minimum = Math.min(truckFrontLeftY, truckBackLeftY);
                     maximum = Math.max(truckFrontLeftY, truckBackLeftY);
                     //check up 
                     x = steepness * (restAreas[i][1]-truckFrontLeftY) + truckFrontLeftX;
                    collision = collision || 
                     	   ((restAreas[i][1]>=minimum) && (restAreas[i][1]<=maximum) &&
                    	   (x>=restAreas[i][0]) && (x<=restAreas[i][2])); 
                    //check down 
                     x = steepness * (restAreas[i][3]-truckFrontLeftY) + truckFrontLeftX;
                    collision = collision || 
                     	   ((restAreas[i][3]>=minimum) && (restAreas[i][3]<=maximum) &&
                    	   (x>=restAreas[i][0]) && (x<=restAreas[i][2])); 
                     
                    //check right panel
                     minimum = Math.min(truckFrontRightY, truckBackRightY);
                     maximum = Math.max(truckFrontRightY, truckBackRightY);
                     //check up
                     x = steepness * (restAreas[i][1]-truckFrontRightY) + truckFrontRightX;
                    collision = collision || 
                               ((restAreas[i][1]>=minimum) && (restAreas[i][1]<=maximum) &&
                    	   (x>=restAreas[i][0]) && (x<=restAreas[i][2])); 
                    //check down 
                     x = steepness * (restAreas[i][3]-truckFrontRightY) + truckFrontRightX;
                    collision = collision || 
                     	   ((restAreas[i][3]>=minimum) && (restAreas[i][3]<=maximum) &&
                    	   (x>=restAreas[i][0]) && (x<=restAreas[i][2])); 
                    //check line of front panel
                     
                     minimum = Math.min(truckFrontLeftX, truckFrontRightX);
                     maximum = Math.max(truckFrontLeftX, truckFrontRightX);
                     //check left  
                     y = -steepness * (restAreas[i][0]-truckFrontLeftX) + truckFrontLeftY;
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&
                    	   (restAreas[i][0]>=minimum) && (restAreas[i][0]<=maximum)); 
                    //check right  
                     y = -steepness * (restAreas[i][2]-truckFrontLeftX) + truckFrontLeftY;
                    collision = collision || 
    	                   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&	                     
    	                 (restAreas[i][2]>=minimum) && (restAreas[i][2]<=maximum)); 
                     
                     
                     //check line of back panel
                     minimum = Math.min(truckBackLeftX, truckBackRightX);
                     maximum = Math.max(truckBackLeftX, truckBackRightX);
                     //check left 
                     y = -steepness * (restAreas[i][0]-truckBackLeftX) + truckBackLeftY;
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&	                     
                     	 (restAreas[i][0]>=minimum) && (restAreas[i][0]<=maximum)); 
                    //check right  
                     y = -steepness * (restAreas[i][2]-truckBackLeftX) + truckBackLeftY;
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&
                     	 (restAreas[i][2]>=minimum) && (restAreas[i][2]<=maximum)); 
                     
            }
            
            
            if ((cosCoachAngle != 0))
            {
                    steepness = (sinCoachAngle/cosCoachAngle);
                    //check line of left panel
                     minimum = Math.min(coachFrontLeftX, coachBackLeftX);
                     maximum = Math.max(coachFrontLeftX, coachBackLeftX);
                     //check left  
                     y = steepness * (restAreas[i][0]-coachFrontLeftX) + coachFrontLeftY;
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&
                    	   (restAreas[i][0]>=minimum) && (restAreas[i][0]<=maximum)); 
                    //check right  
                     y = steepness * (restAreas[i][2]-coachFrontLeftX) + coachFrontLeftY;
                    collision = collision || 
    	                   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&	                     
    	                 (restAreas[i][2]>=minimum) && (restAreas[i][2]<=maximum)); 
                    //check right panel
                     minimum = Math.min(coachFrontRightX, coachBackRightX);
                     maximum = Math.max(coachFrontRightX, coachBackRightX);
                     //check left  
                     y = steepness * (restAreas[i][0]-coachFrontRightX) + coachFrontRightY;
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&
                    	   (restAreas[i][0]>=minimum) && (restAreas[i][0]<=maximum)); 
                    //check right  
                     y = steepness * (restAreas[i][2]-coachFrontRightX) + coachFrontRightY;
                    collision = collision || 
    	                   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&	                     
    	                 (restAreas[i][2]>=minimum) && (restAreas[i][2]<=maximum)); 
                     
            }
           
            if ((sinCoachAngle != 0))
            {
                    steepness = (cosCoachAngle/sinCoachAngle);
                    //check line of left panel
                     minimum = Math.min(coachFrontLeftY, coachBackLeftY);
                     maximum = Math.max(coachFrontLeftY, coachBackLeftY);
                     //check up 
                     x = steepness * (restAreas[i][1]-coachFrontLeftY) + coachFrontLeftX;
                    collision = collision || 
                     	   ((restAreas[i][1]>=minimum) && (restAreas[i][1]<=maximum) &&
                    	   (x>=restAreas[i][0]) && (x<=restAreas[i][2])); 
                    //check down 
                     x = steepness * (restAreas[i][3]-coachFrontLeftY) + coachFrontLeftX;
                    collision = collision || 
                     	   ((restAreas[i][3]>=minimum) && (restAreas[i][3]<=maximum) &&
                    	   (x>=restAreas[i][0]) && (x<=restAreas[i][2])); 
                     
                    //check right panel
                     minimum = Math.min(coachFrontRightY, coachBackRightY);
                     maximum = Math.max(coachFrontRightY, coachBackRightY);
                     //check up
                     x = steepness * (restAreas[i][1]-coachFrontRightY) + coachFrontRightX;
                    collision = collision || 
                     	   ((restAreas[i][1]>=minimum) && (restAreas[i][1]<=maximum) &&
                    	   (x>=restAreas[i][0]) && (x<=restAreas[i][2])); 
                    //check down 
                     x = steepness * (restAreas[i][3]-coachFrontRightY) + coachFrontRightX;
                    collision = collision || 
                     	   ((restAreas[i][3]>=minimum) && (restAreas[i][3]<=maximum) &&
                    	   (x>=restAreas[i][0]) && (x<=restAreas[i][2])); 
                    //check line of front panel
                     
                     minimum = Math.min(coachFrontLeftX, coachFrontRightX);
                     maximum = Math.max(coachFrontLeftX, coachFrontRightX);
                     //check left  
                     y = -steepness * (restAreas[i][0]-coachFrontLeftX) + coachFrontLeftY;
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&	                     
                     	 (restAreas[i][0]>=minimum) && (restAreas[i][0]<=maximum)); 
                    //check right  
                     y = -steepness * (restAreas[i][2]-coachFrontLeftX) + coachFrontLeftY;
                    collision = collision || 
    	                   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&	                     
    	                 (restAreas[i][2]>=minimum) && (restAreas[i][2]<=maximum)); 
                     
                     
                     //check line of back panel
                     minimum = Math.min(coachBackLeftX, coachBackRightX);
                     maximum = Math.max(coachBackLeftX, coachBackRightX);
                     //check left 
                     y = -steepness * (restAreas[i][0]-coachBackLeftX) + coachBackLeftY;
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&	                     
                     	 (restAreas[i][0]>=minimum) && (restAreas[i][0]<=maximum)); 
                    //check right  
                     y = -steepness * (restAreas[i][2]-coachBackLeftX) + coachBackLeftY;
                    collision = collision || 
                     	   ((y>=restAreas[i][1]) && (y<=restAreas[i][3]) &&	                     
                     	 (restAreas[i][2]>=minimum) && (restAreas[i][2]<=maximum)); 
                     
            }
            
        }
       // collisionValue rises at most once per call, however many panels hit. After 25 such calls
       // the method returns true.
       if (collision) {
           collisionValue++;
       }
       
       //Check if the coach is being loaded:
       pickUpArea = depo.getPickUpArea();
       
       // The exact comparison works because brake and setStartPosition set speed to exactly 0.
       // Steps of 0.01 from forward and back need not land on 0 in floating point.
       loading = (speed==0); //if speed == 0 truck can load
       // Both back corners of the coach must lie inside pickUpArea, bounds inclusive. pickUpArea
       // uses the same (x1,y1,x2,y2) form as restAreas.
       loading = loading && (coachBackLeftX>=pickUpArea[0]) && (coachBackLeftX<=pickUpArea[2]) &&
       (coachBackLeftY>=pickUpArea[1]) && (coachBackLeftY<=pickUpArea[3]);
       
       loading = loading && (coachBackRightX>=pickUpArea[0]) && (coachBackRightX<=pickUpArea[2]) &&
       (coachBackRightY>=pickUpArea[1]) && (coachBackRightY<=pickUpArea[3]);
       
       
       
       
        //update percentLoaded 
       if (loading) {
           // At 5 per call, going from 0 to 100 takes 20 calls. Leaving the area pauses loading;
           // only setStartPosition resets it.
           percentLoaded += 5;
       if (percentLoaded > 100) percentLoaded = 100;
       }
       
       if (percentLoaded == 100) {
           //you may go out now.
           destArea = depo.getDestArea();
           
           // This is recomputed on every call once fully loaded, so levelDone goes back to false
           // if the coach leaves destArea.
           levelDone = (coachBackLeftX>=destArea[0]) && (coachBackLeftX<=destArea[2]) &&
           (coachBackLeftY>=destArea[1]) && (coachBackLeftY<=destArea[3]);
           
           levelDone = levelDone && (coachBackRightX>=destArea[0]) && (coachBackRightX<=destArea[2]) &&
           (coachBackRightY>=destArea[1]) && (coachBackRightY<=destArea[3]);
           
       }
       
            
      return collisionValue>=maxCollisionValue;
    }
    
    public int getMiddleX() {
       // The truck back gear is the hitch point between truck and coach. The int cast truncates.
       return (int) truckBackGearX; 
    }
    
    public int getMiddleY() {
    return (int) truckBackGearY;
    }
    
    public double getSteerAngle() {
        // The result is scaled to -1..1, with negative meaning left.
        return (steerAngle/maxSteerAngle);
    }
    
    public double getSpeed() {
        // The result is scaled to -1..1, with negative meaning reverse.
        return (speed/maxSpeed);
    }
    
    public double getCollisionValue() {
        // This reaches 1.0 on the call where checkCollision starts returning true.
        return ((double)collisionValue/maxCollisionValue);
    }
    
    public int getPercentLoaded() {
        return percentLoaded;
    }
    
    public boolean getLevelDone() {
        return levelDone;
    }
}

package com.draviria.animaltown.feature.trailsweeper;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Draws a winding trail between two map nodes: control points are spread along the straight line
 * and pushed sideways a little, and a Catmull-Rom spline runs through them.
 */
public class TrailCurveGenerator {
	private static final Random RANDOM = new Random();

	private Vector3 startPoint;
	private Vector3 endPoint;
	private float minDistanceBetweenNodes;
	private int numberOfControlPoints;

	public void setStartPoint(Vector3 startPoint) {
		this.startPoint = startPoint;
	}

	public void setEndPoint(Vector3 endPoint) {
		this.endPoint = endPoint;
	}

	/**
	 * The sideways push of a control point stays within this many units.
	 */
	public void setMinDistanceBetweenNodes(float minDistanceBetweenNodes) {
		this.minDistanceBetweenNodes = minDistanceBetweenNodes;
	}

	public void setNumberOfControlPoints(int numberOfControlPoints) {
		this.numberOfControlPoints = numberOfControlPoints;
	}

	/**
	 * The trail from start to end, pointsPerUnit points per unit of straight-line length between
	 * each pair of control points, both ends included.
	 */
	public List<Vector2> getPointsOnCatmullSplinePath(int pointsPerUnit) {
		List<Vector2> control = new ArrayList<Vector2>();
		Vector2 start = new Vector2(startPoint.x, startPoint.y);
		Vector2 end = new Vector2(endPoint.x, endPoint.y);
		Vector2 direction = new Vector2(end).sub(start);
		Vector2 normal = new Vector2(-direction.y, direction.x).nor();
		control.add(start);
		for (int i = 1; i <= numberOfControlPoints; i++) {
			float t = (float) i / (numberOfControlPoints + 1);
			float push = (RANDOM.nextFloat() * 2 - 1) * minDistanceBetweenNodes;
			control.add(new Vector2(start).add(direction.x * t, direction.y * t).add(normal.x * push, normal.y * push));
		}
		control.add(end);

		List<Vector2> points = new ArrayList<Vector2>();
		for (int i = 0; i < control.size() - 1; i++) {
			Vector2 p0 = control.get(Math.max(0, i - 1));
			Vector2 p1 = control.get(i);
			Vector2 p2 = control.get(i + 1);
			Vector2 p3 = control.get(Math.min(control.size() - 1, i + 2));
			int steps = Math.max(1, (int) (p1.dst(p2) * pointsPerUnit));
			for (int s = 0; s < steps; s++) {
				points.add(catmullRom(p0, p1, p2, p3, (float) s / steps));
			}
		}
		points.add(new Vector2(end));
		return points;
	}

	private static Vector2 catmullRom(Vector2 p0, Vector2 p1, Vector2 p2, Vector2 p3, float t) {
		float t2 = t * t;
		float t3 = t2 * t;
		float x = 0.5f * (2 * p1.x + (-p0.x + p2.x) * t + (2 * p0.x - 5 * p1.x + 4 * p2.x - p3.x) * t2 + (-p0.x + 3 * p1.x - 3 * p2.x + p3.x) * t3);
		float y = 0.5f * (2 * p1.y + (-p0.y + p2.y) * t + (2 * p0.y - 5 * p1.y + 4 * p2.y - p3.y) * t2 + (-p0.y + 3 * p1.y - 3 * p2.y + p3.y) * t3);
		return new Vector2(x, y);
	}
}

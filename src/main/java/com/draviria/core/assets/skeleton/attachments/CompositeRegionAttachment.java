/*
 * Draws one attachment from several atlas regions laid out as a grid of tiles that together cover
 * one original image. setRegions stores the regions, works out the grid size and writes each
 * tile's texture coordinates. updateOffset places each tile's four corners inside the attachment's
 * width and height, then applies the attachment's scale, rotation and position.
 * updateWorldVertices passes those corners through the bone matrix and writes positions and packed
 * color. The calls must run in that order (updateOffset again after the size or transform
 * changes), and getBounds reads whatever updateWorldVertices last wrote.
 */
package com.draviria.core.assets.skeleton.attachments;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.NumberUtils;
import com.draviria.core.assets.skeleton.Bone;
import com.draviria.core.assets.skeleton.Skeleton;
import com.draviria.core.assets.skeleton.Slot;

public class CompositeRegionAttachment extends RegionAttachment {

	/**
	 * offset holds 8 floats per region (x,y of four local corners); vertices holds 20 per region
	 * (four corners of x, y, color, u, v).
	 */
	private float[] offset, vertices;
	private Array<TextureAtlas.AtlasRegion> regions;
	private TextureAtlas.AtlasRegion region;
	private int cols;
	private int rows;
	/**
	 * Tile size in pixels, taken from the first region's original size in setRegions.
	 */
	private float splitWidth = 1.0f;
	private float splitHeight = 1.0f;
	private float originalWidth;
	private float originalHeight;
	private float[] bounds;

	public CompositeRegionAttachment(String name) {
		super(name);
	}

	public void setRegions(Array<TextureAtlas.AtlasRegion> regions, TextureAtlas.AtlasRegion originalRegion) {
		if (regions == null) {
			throw new IllegalArgumentException("regions cannot be null.");
		}

		// Each region takes 20 vertex floats and 8 offset floats.
		this.vertices = new float[regions.size * 20];
		this.offset = new float[regions.size * 8];

		// With a null originalRegion the original size keeps its earlier values, which start at
		// zero.
		if(null != originalRegion) {
			this.originalWidth = originalRegion.originalWidth;
			this.originalHeight = originalRegion.originalHeight;
		}

		this.regions = regions;
		this.region = regions.first();

		splitWidth = region.originalWidth;
		splitHeight = region.originalHeight;

		// Example: a 300x200 image cut into 128x128 tiles gives cols = ceil(2.34) = 3 and rows =
		// ceil(1.56) = 2.
		cols = (int) Math.ceil(originalWidth / splitWidth);
		rows = (int) Math.ceil(originalHeight /  splitHeight);

		float[] vertices = this.vertices;
		int offset = 0;
		for (int i = 0; i < regions.size; ++i) {
			TextureAtlas.AtlasRegion region = regions.get(i);

			// Non-rotated quads map corners 0..3 to (U2,V2), (U,V2), (U,V), (U2,V); a rotated
			// region gives each corner the UVs of the next corner, which turns the packed texture
			// back by 90 degrees.
			if (region.rotate) {
				vertices[offset + 13] = region.getU();
				vertices[offset + 14] = region.getV2();

				vertices[offset + 18] = region.getU();
				vertices[offset + 19] = region.getV();

				vertices[offset + 3] = region.getU2();
				vertices[offset + 4] = region.getV();

				vertices[offset + 8] = region.getU2();
				vertices[offset + 9] = region.getV2();
			} else {
				vertices[offset + 8] = region.getU();
				vertices[offset + 9] = region.getV2();

				vertices[offset + 13] = region.getU();
				vertices[offset + 14] = region.getV();

				vertices[offset + 18] = region.getU2();
				vertices[offset + 19] = region.getV();

				vertices[offset + 3] = region.getU2();
				vertices[offset + 4] = region.getV2();
			}
			offset += 20;

		}
		updateOffset();
	}

	public void updateOffset() {

		float width = getWidth();
		float height = getHeight();

		float halfWidth = width / 2;
		float halfHeight = height / 2;

		float localX2 =  halfWidth;
		float localY2 =  halfHeight;

		float localX = -localX2;
		float localY = -localY2;

		int offsetIndex = 0;

		float scaleX = getScaleX();
		float scaleY = getScaleY();

		float rotation = getRotation();
		float cos = MathUtils.cosDeg(rotation);
		float sin = MathUtils.sinDeg(rotation);

		float x = this.getX();
		float y = this.getY();

		float[] offset = this.offset;

		// Height by which the full grid overshoots the image; with the numbers above 2*128 - 200 =
		// 56.
		float adjustedOffsetY = rows * splitHeight - originalHeight;

		for (int i = 0; i < regions.size; i++) {

			TextureAtlas.AtlasRegion region = regions.get(i);

			// Region index counts tiles row by row, so with cols 3, index 4 is row 1, col 1; the
			// row is then flipped because y grows upward. The top tile (row 0) becomes row 1 with
			// y offset 128 - 56 = 72, so it ends at the image's top edge of 200.
			int row = region.index / cols;
			int col = region.index - cols * row;

			row = rows - row - 1;

			localX2 =  halfWidth;
			localY2 =  halfHeight;

			localX = -localX2;
			localY = -localY2;

			float newOffsetX = col * splitWidth + region.offsetX;
			float newOffsetY = row * splitHeight + region.offsetY - adjustedOffsetY;

			// Pixel offsets become fractions of the original image and then of the attachment's
			// size, so the tiles together fill the rectangle centered on the origin.
			localX += (newOffsetX / originalWidth) * (width);
			localY += (newOffsetY /  originalHeight) * (height);

			// Rotated regions store width and height swapped, so the packed sizes are exchanged
			// when trimming the far edges.
			if (region.rotate) {
				localX2 -= ((originalWidth - newOffsetX - region.packedHeight) / originalWidth) * width;
				localY2 -= ((originalHeight - newOffsetY - region.packedWidth) / originalHeight) * height;
			} else {
				localX2 -= ((originalWidth - newOffsetX - region.packedWidth) / originalWidth) * width;
				localY2 -= ((originalHeight - newOffsetY - region.packedHeight) / originalHeight) * height;
			}

			localX *= scaleX;
			localY *= scaleY;
			localX2 *= scaleX;
			localY2 *= scaleY;

			// Corners are rotated and then moved by the attachment's x,y; they are stored as
			// bottom-left, top-left, top-right, bottom-right.
			float localXCos = localX * cos + x;
			float localXSin = localX * sin;
			float localYCos = localY * cos + y;
			float localYSin = localY * sin;
			float localX2Cos = localX2 * cos + x;
			float localX2Sin = localX2 * sin;
			float localY2Cos = localY2 * cos + y;
			float localY2Sin = localY2 * sin;

			offset[offsetIndex + 0] = localXCos - localYSin;
			offset[offsetIndex + 1] = localYCos + localXSin;
			offset[offsetIndex + 2] = localXCos - localY2Sin;
			offset[offsetIndex + 3] = localY2Cos + localXSin;
			offset[offsetIndex + 4] = localX2Cos - localY2Sin;
			offset[offsetIndex + 5] = localY2Cos + localX2Sin;
			offset[offsetIndex + 6] = localX2Cos - localYSin;
			offset[offsetIndex + 7] = localYCos + localX2Sin;
			offsetIndex += 8;
		}
	}

	public void updateWorldVertices (Slot slot, boolean premultipliedAlpha) {
		Skeleton skeleton = slot.getSkeleton();
		Color skeletonColor = skeleton.getColor();
		Color slotColor = slot.getColor();
		Color regionColor = this.color;
		// Color is the product of the skeleton, slot and attachment colors; with premultiplied
		// alpha each channel is multiplied by alpha already scaled to 0..255, then all four are
		// packed into one float.
		float alpha = skeletonColor.a * slotColor.a * regionColor.a * 255;
		float r = skeletonColor.r * slotColor.r * regionColor.r;
		float g = skeletonColor.g * slotColor.g * regionColor.g;
		float b = skeletonColor.b * slotColor.b * regionColor.b;
		if (premultipliedAlpha) {
			r *= alpha;
			g *= alpha;
			b *= alpha;
		} else {
			r *= 255;
			g *= 255;
			b *= 255;
		}
		float color = NumberUtils.intToFloatColor(((int)alpha << 24) | ((int)b << 16) | ((int)g << 8) | (int)r);
		float[] vertices = this.vertices;
		float[] offset = this.offset;
		Bone bone = slot.getBone();
		float x = bone.getWorldX() + skeleton.getX(), y = bone.getWorldY() + skeleton.getY();
		float m00 = bone.getM00(), m01 = bone.getM01(), m10 = bone.getM10(), m11 = bone.getM11();
		int vertexOffset = 0;
		int offsetIndex = 0;
		for (int i = 0; i < regions.size; i++) {
			// The first vertex takes the bottom-right corner (offset 6,7) so positions line up
			// with the UV order written in setRegions.
			float offsetX = offset[offsetIndex + 6], offsetY = offset[offsetIndex + 7];
			vertices[vertexOffset + 0] = offsetX * m00 + offsetY * m01 + x;
			vertices[vertexOffset + 1] = offsetX * m10 + offsetY * m11 + y;
			vertices[vertexOffset + 2] = color;

			offsetX = offset[offsetIndex + 0]; offsetY = offset[offsetIndex + 1];
			vertices[vertexOffset + 5] = offsetX * m00 + offsetY * m01 + x;
			vertices[vertexOffset + 6] = offsetX * m10 + offsetY * m11 + y;
			vertices[vertexOffset + 7] = color;

			offsetX = offset[offsetIndex + 2]; offsetY = offset[offsetIndex + 3];
			vertices[vertexOffset + 10] = offsetX * m00 + offsetY * m01 + x;
			vertices[vertexOffset + 11] = offsetX * m10 + offsetY * m11 + y;
			vertices[vertexOffset + 12] = color;

			offsetX = offset[offsetIndex + 4]; offsetY = offset[offsetIndex + 5];
			vertices[vertexOffset + 15] = offsetX * m00 + offsetY * m01 + x;
			vertices[vertexOffset + 16] = offsetX * m10 + offsetY * m11 + y;
			vertices[vertexOffset + 17] = color;
			offsetIndex += 8;
			vertexOffset += 20;
		}
	}

	/**
	 * Takes the minimum from each quad's second vertex (bottom-left corner) and the maximum from
	 * its fourth (top-right), in world space; the array is reused between calls.
	 */
	public float[] getBounds() {

		// Bounds are recomputed on each call from the world vertices present at that call.
		if (bounds == null) {
			bounds = new float[4];
		}
		bounds[0] = Float.POSITIVE_INFINITY;
		bounds[1] = Float.POSITIVE_INFINITY;
		bounds[2] = Float.NEGATIVE_INFINITY;
		bounds[3] = Float.NEGATIVE_INFINITY;

			int vertexOffset = 0;
			for (int i = 0; i < regions.size; i++) {
				if (vertices[vertexOffset + 5] < bounds[0])
					bounds[0] = vertices[vertexOffset + 5];
				if (vertices[vertexOffset + 6] < bounds[1])
					bounds[1] = vertices[vertexOffset + 6];
				if (bounds[2] < vertices[vertexOffset + 15])
					bounds[2] = vertices[vertexOffset + 15];
				if (bounds[3] < vertices[vertexOffset + 16])
					bounds[3] = vertices[vertexOffset + 16];
				vertexOffset += 20;
			}



		return bounds;
	}

	public float[] getWorldVertices () {
		return vertices;
	}

	public float[] getOffset() {
		return offset;
	}

	/**
	 * Returns the first region, the one whose size set the tile size.
	 */
	public TextureRegion getRegion () {
		if (region == null) throw new IllegalStateException("Region has not been set: " + this);
		return region;
	}
}

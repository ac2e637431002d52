/*
 * Produces a ZXing BitMatrix for PDF417 barcodes. encode turns hints into encoder settings, a
 * margin and an error-correction level. encodeScaled generates the barcode and turns it 90 degrees
 * when its orientation differs from the requested box. It then picks the largest whole scale that
 * fits the box. toBitMatrix copies the resulting byte rows into a BitMatrix with the margin added
 * on every side.
 */
package barcode.pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.pdf417.encoder.Compaction;

import com.google.zxing.Writer;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer
{
	public static BitMatrix toBitMatrix(byte[][] bitMatrix, int margin)
	{
		int startX = margin;
		int startY = margin;

		// Example: a 2-row, 3-column input with margin 1 gives a 5-wide, 4-high matrix. Row 0
		// lands at y 2 and row 1 at y 1, leaving y 0 and y 3 as margin.
		int matrixWidth = startX + bitMatrix[0].length + margin;
		int matrixHeight = startY + bitMatrix.length + margin;

		BitMatrix output = new BitMatrix(matrixWidth, matrixHeight);
		output.clear();

		// rows are written from the bottom up
		startY = output.getHeight() - margin - 1;
		for (int i = 0; i < bitMatrix.length; i++)
		{
			byte[] bits = bitMatrix[i];
			for (int j = 0; j < bitMatrix[0].length; j++)
			{
				// Only bytes equal to 1 are set; every other value leaves the cell clear.
				if (bits[j] == 1)
				{
					output.set(j + startX, startY);
				}
			}
			startY--;
		}
		return output;
	}

	public static BitMatrix encodeScaled(PDF417 encoder, String msg, int ecLevel, int width, int height, int margin)
		throws WriterException
	{
		encoder.generateBarcodeLogic(msg, ecLevel);
		// Horizontal scale 1 and vertical scale 4 give the base module shape used to measure how
		// much room the barcode needs.
		byte[][] scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);

		boolean rotated = false;
		// Rotates when exactly one of the two is taller than wide, meaning the box and barcode
		// orientations differ.
		if ((height > width) != (scaledMatrix[0].length < scaledMatrix.length))
		{
			scaledMatrix = rotate(scaledMatrix);
			rotated = true;
		}

		// Integer division gives the largest whole factor per axis, and the smaller one is kept;
		// the margin is not counted. Example: a 200 by 30 base in a 400 by 100 box gives scaleX 2
		// and scaleY 3, so scale is 2.
		int scaleX = width / scaledMatrix[0].length;
		int scaleY = height / scaledMatrix.length;

		int scale;
		if (scaleX >= scaleY)
		{
			scale = scaleY;
		}
		else
		{
			scale = scaleX;
		}

		if (scale > 1)
		{
			// Re-rendered at scale by four times scale to keep the 1:4 shape, then rotated again
			// if the base was. The example above becomes 400 by 60.
			scaledMatrix = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
			if (rotated)
			{
				scaledMatrix = rotate(scaledMatrix);
			}
			return toBitMatrix(scaledMatrix, margin);
		}
		// With scale 1 or 0, the base matrix is returned at its own size, which may exceed the
		// requested box.
		return toBitMatrix(scaledMatrix, margin);

	}

	// Rotates the matrix by 90 degrees.
	public static byte[][] rotate(byte[][] input)
	{
		// Clockwise turn: input row i becomes output column n-1-i. Example: a 2-row, 3-column
		// input gives 3 rows by 2 columns, with input[0][0] at output[0][1].
		byte[][] output = new byte[input[0].length][input.length];
		for (int i = 0; i < input.length; i++)
		{
			int j2 = input.length - i - 1;
			for (int j = 0; j < input[0].length; j++)
			{
				output[j][j2] = input[i][j];
			}
		}
		return output;
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException
	{
		return encode(contents, format, width, height, null);
	}

	@Override
	public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException
	{
		if (format != BarcodeFormat.PDF_417) throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);

		PDF417 encoder = new PDF417();
		// Defaults used unless a hint overrides them: 30 cells of margin and error-correction
		// level 2.
		int margin = 30;
		int errorCorrection = 2;

		if (hints != null)
		{
			if (hints.containsKey(EncodeHintType.PDF417_COMPACT))
			{
				// Hint values are read through toString, so typed values and their string forms
				// both work. A non-numeric margin or level, or an unknown compaction name, throws.
				encoder.setCompact(Boolean.valueOf(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
			}
			if (hints.containsKey(EncodeHintType.PDF417_COMPACTION))
			{
				encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
			}
			if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS))
			{
				// The dimensions hint is cast directly, so it must be a Dimensions object.
				Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
				encoder.setDimensions(dimensions.getMaxCols(), dimensions.getMinCols(), dimensions.getMaxRows(), dimensions.getMinRows());
			}
			if (hints.containsKey(EncodeHintType.MARGIN))
			{
				margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
			}
			if (hints.containsKey(EncodeHintType.ERROR_CORRECTION))
			{
				errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
			}
			if (hints.containsKey(EncodeHintType.CHARACTER_SET))
			{
				Charset encoding = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
				encoder.setEncoding(encoding);
			}
		}

		return encodeScaled(encoder, contents, errorCorrection, width, height, margin);
	}


}

/*
 * Moves ARGB pixels between a jPCT Texture and the int array data, which holds one packed pixel
 * per entry in row-major order. load_image fills data from a decoded bitmap stream, or patches
 * rectangles of a second image into it. texture_fill runs the effect in pick mode, which copies
 * the texture's pixels into data. When applyEffect calls apply, dump mode writes data into dest,
 * either as a plain copy or merged with source through random, plot and side filters. Pick mode
 * then stores source into data. The mode flags and the apply_* fields are read on every apply
 * call, so they must be set before applyEffect runs.
 */
package com.velrovan.zpunchlite;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import com.threed.jpct.ITextureEffect;
import com.threed.jpct.Texture;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

class ZPunchTexturePainter implements ITextureEffect
{
	/**
	 * Mode flags are bits tested with &, so they combine by OR; for example ENABLE_DUMPMODE |
	 * ENABLE_MERGE | ENABLE_LEFT is 2 + 4 + 512 = 518.
	 */
	public static final int ENABLE_PICKMODE		= 1;	/// flag (to enable) -- pick mode (save texture into data)
	public static final int ENABLE_DUMPMODE		= 2;	/// flag (to enable) -- dump mode (apply texture from data)
	public static final int ENABLE_MERGE		= 4;	/// flag (to enable) -- merge texture and data

	/**
	 * PLOT_* values are not bits but a single choice held in apply_plot; in the merge loops, any
	 * value outside 0..4 skips every pixel.
	 */
	public static final int PLOT_ALL			= 0;	/// plot all pixels (no filter)
	public static final int PLOT_NW				= 1;	/// plot pix-wise north-west pixels
	public static final int PLOT_SE				= 2;	/// plot pix-wise south-east pixels
	public static final int PLOT_NE				= 3;	/// plot pix-wise north-east pixels
	public static final int PLOT_SW				= 4;	/// plot pix-wise south-west pixels

	/**
	 * The half flags are read only in pick mode, by init and apply; if both are set, apply keeps
	 * the upper half.
	 */
	public static final int ENABLE_UPPER_HALF	= 32;	/// flag (to enable) -- upper half for pick mode
	public static final int ENABLE_LOWER_HALF	= 64;	/// flag (to enable) -- lower half for pick mode

	/**
	 * ENABLE_RANDOM only changes apply when ENABLE_MERGE is also set; it selects the branch that
	 * copies raw data pixels by chance instead of blending them.
	 */
	public static final int ENABLE_RANDOM		= 128;	/// flag (to enable) -- random pixels
	public static final int ENABLE_BLENDING		= 256;	/// flag (to enable) -- blending

	public static final int ENABLE_LEFT			= 512;	/// flag (to enable) -- left splitting and painting
	public static final int ENABLE_RIGHT		= 1024;	/// flag (to enable) -- right splitting and painting

	private int _mode = 0;								/// default mode: no flags
	private final Random _random = new Random();		/// random generator
	
	/**
	 * Pixel (row, col) lives at data[row * data_width + col]; the array stays null until a load or
	 * a pick fills it.
	 */
	public int[] data = null;
	public int data_width = 0;
	public int data_height = 0;

	/**
	 * Read only by the merge branch without ENABLE_RANDOM; when true, each pixel passes with
	 * probability apply_threshold before any other filter.
	 */
	public boolean apply_rand_pixels = true;			/// apply only random pixels
	/**
	 * nextFloat is in [0, 1), so 0.4 lets about 40% of the tested pixels through; side modes
	 * multiply it by the side factor first.
	 */
	public float apply_threshold = 0.4f;				/// random pixels acceptance threshold
	public float apply_transparency = 0.3f;				/// control blend factor
	public int apply_plot = PLOT_ALL;					/// plotting filter
	/**
	 * init overwrites this with the texture width, and apply derives each pixel's column as i %
	 * apply_width and its row as i / apply_width.
	 */
	public int apply_width = 1;							/// one-dimensional width
	/**
	 * Half-width, in pixels, of the band around the centre column over which the side factor ramps
	 * between 1 and 0.
	 */
	public int apply_transition = 16;					/// transition to be blended
	/**
	 * Fractions of the merged length; with 1000 pixels, 0.25 and 1 give the index range 250..999.
	 */
	public float apply_begin_percent = 0;				/// from which percent of the layer
	public float apply_end_percent = 1;					/// to which percent of the layer

	public ZPunchTexturePainter()
	{
		super();
	}

	public ZPunchTexturePainter(int mode)
	{
		super();

		mode(mode);
	}
	
	/**
	 * Replaces every flag at once rather than adding to the current set.
	 */
	public void mode(int mode)
	{
		_mode = mode;
	}

	/**
	 * Replaces data and its size with the whole decoded image and returns true. If decoding yields
	 * null, it returns false and keeps the previous data. The stream is closed in both cases, and
	 * an IOException also leads to false.
	 */
	public boolean load_image(InputStream is)
	{
		boolean result = false;
		
		try
		{
			// insure clean memory
			System.gc();
			
			// load the original bitmap
			Bitmap image = BitmapFactory.decodeStream(is);
			is.close();
			if (image != null)
			{
				data_width = image.getWidth();
				data_height = image.getHeight();
				data = new int[data_width * data_height];
				// A stride of data_width packs the rows with no gaps, which is the layout that
				// apply and the patch loader index into.
				image.getPixels(data, 0, data_width, 0, 0, data_width, data_height);
				// The pixels are already copied into data, so the native bitmap can be freed at
				// once.
				image.recycle();

				// insure clean memory
				System.gc();

				// all is well
				result = true;
			}
			else
			{
				// insure clean memory
				System.gc();
			}
		}
		catch (IOException ex)
		{
			ZPunchActivity.trace("input-output");
			
			// insure clean memory
			System.gc();
		}

		return result;
	}
	
	/**
	 * Copies only the given rectangles of the decoded image into the existing data. A null parts
	 * array falls back to a full load. A null data returns false without reading or closing the
	 * stream.
	 */
	public boolean load_image(InputStream is, Rect[] parts)
	{
		boolean result = false;
		
		if (parts == null) result = load_image(is);
		else
		{
			if (data == null) result = false;
			else
			{
				try
				{
					// insure clean memory
					System.gc();
					
					// load the original bitmap
					Bitmap image = BitmapFactory.decodeStream(is);
					is.close();
					if (image != null)
					{
						int datalocal_width = image.getWidth();
						int datalocal_height = image.getHeight();
						int[] datalocal = new int[datalocal_width * datalocal_height];
						image.getPixels(datalocal, 0, datalocal_width, 0, 0, datalocal_width, datalocal_height);
						image.recycle();
	
						// insure clean memory
						System.gc();
	
						// Each rectangle is clamped into the image and its corners are swapped if
						// reversed, and right and bottom are inclusive. For example, left 10, top
						// 5, right 3, bottom 20 copies columns 3..10 of rows 5..20.
						for (int ipart = 0; ipart < parts.length; ipart++)
						{
							int part_top = parts[ipart].top;
							if (part_top < 0) part_top = 0;
							if (part_top >= datalocal_height) part_top = datalocal_height - 1;
							int part_bottom = parts[ipart].bottom;
							if (part_bottom < 0) part_bottom = 0;
							if (part_bottom >= datalocal_height) part_bottom = datalocal_height - 1;
							if (part_top > part_bottom)
							{
								int part_tmp = part_top;
								part_top = part_bottom;
								part_bottom = part_tmp;
							}
	
							int part_left = parts[ipart].left;
							if (part_left < 0) part_left = 0;
							if (part_left >= datalocal_width) part_left = datalocal_width - 1;
							int part_right = parts[ipart].right;
							if (part_right < 0) part_right = 0;
							if (part_right >= datalocal_width) part_right = datalocal_width - 1;
							if (part_left > part_right)
							{
								int part_tmp = part_left;
								part_left = part_right;
								part_right = part_tmp;
							}
	
							for (int rowlocal = part_top; rowlocal <= part_bottom; rowlocal++)
							{
								// Pixels are matched by the same row and column in both images,
								// each with its own stride, and anything beyond data's size is
								// skipped.
								if (rowlocal >= data_height) continue;

								for (int collocal = part_left; collocal <= part_right; collocal++)
								{
									if (collocal >= data_width) continue;
									
									data[rowlocal * data_width + collocal] = datalocal[rowlocal * datalocal_width + collocal];
								}
							}
						}
	
						// insure clean memory
						System.gc();
	
						// all is well
						result = true;
					}
					else
					{
						// insure clean memory
						System.gc();
					}
				}
				catch (IOException ex)
				{
					ZPunchActivity.trace("input-output");
					
					// insure clean memory
					System.gc();
				}
			}
		}

		return result;
	}
	
	/**
	 * Forces pick mode alone, with no half flags, so the whole texture is stored. It then restores
	 * the caller's mode and always returns true.
	 */
	public boolean texture_fill(Texture tex)
	{
		boolean result = false;
		
		int backup_mode = _mode;
		mode(ENABLE_PICKMODE);

		tex.setEffect(this);
		tex.applyEffect();
		tex.removeEffect();

		mode(backup_mode);

		result = true;

		return result;
	}

	/**
	 * Returns false without touching the texture when mustload is false.
	 */
	public boolean texture_fill(boolean mustload, Texture tex)
	{
		boolean result = false;
		
		if (mustload) result = texture_fill(tex);
		
		return result;
	}

	@Override
	public void apply(int[] dest, int[] source)
	{
		// The dump step runs before the pick step, so with both flags dest receives the old data
		// and only then is data replaced by source.
		if ((_mode & ENABLE_DUMPMODE) > 0)
		{
			if (data != null)
			{
				if (((_mode & ENABLE_MERGE) > 0)&&((_mode & ENABLE_RANDOM) > 0))
				{
					// The copy length is the smaller of data and dest; this branch never reads
					// source.
					int data_length = data.length;
					if (dest.length < data_length) data_length = dest.length;

					if (((_mode & ENABLE_LEFT) > 0)&&((_mode & ENABLE_RIGHT) > 0))
					{
						for (int i = 0; i < data_length; i++)
						{
							if (_random.nextFloat() < apply_threshold) dest[i] = data[i];
						}
					}
					else if ((_mode & ENABLE_LEFT) > 0)
					{
						// Left factor with apply_width 256 and transition 16: at column 112 it is
						// 1 - (112 - 128 + 16) / 32 = 1, at 128 it is 0.5, and from 144 on it is
						// 0. Columns left of 112 exceed 1 (4.5 at column 0), which raises the pass
						// chance up to certainty.
						int width_center = apply_width / 2;

						for (int i = 0; i < data_length; i++)
						{
							int index_x = i % apply_width;

							// factor fades out across the center towards the right
							float index_factor = 0.f;
							if (index_x < width_center + apply_transition)
							{
								index_factor = 1.f - (index_x - width_center + apply_transition) / (2.f * apply_transition);
							}
							else
							{
								index_factor = 0.f;
							}

							if (_random.nextFloat() < apply_threshold * index_factor) dest[i] = data[i];
						}
					}
					else if ((_mode & ENABLE_RIGHT) > 0)
					{
						// This mirrors the left factor: with width 256 and transition 16 it is 0
						// up to column 112, 0.5 at 128, 1 at 144, and above 1 further right.
						int width_center = apply_width / 2;

						for (int i = 0; i < data_length; i++)
						{
							int index_x = i % apply_width;

							// factor fades in across the center towards the right
							float index_factor = 0.f;
							if (index_x > width_center - apply_transition)
							{
								index_factor = (index_x - width_center + apply_transition) / (2.f * apply_transition);
							}
							else
							{
								index_factor = 0.f;
							}

							if (_random.nextFloat() < apply_threshold * index_factor) dest[i] = data[i];
						}
					}
					else
					{
						// With neither side flag set, every pixel is copied with no randomness.
						for (int i = 0; i < data_length; i++)
						{
							dest[i] = data[i];
						}
					}
				}
				else if ((_mode & ENABLE_MERGE) > 0)
				{
					// The range is clamped to the shortest of data, dest and source, because this
					// branch reads all three at the same index.
					int data_length = data.length;
					if (dest.length < data_length) data_length = dest.length;
					if (source.length < data_length) data_length = source.length;

					// Begin is rounded and forced into 0..length-1, and the loop then runs from
					// begin up to end exclusive.
					int data_begin = Math.round(apply_begin_percent * data_length);
					if (data_begin < 0) data_begin = 0;
					if (data_begin >= data_length) data_begin = data_length - 1;
					int data_end = Math.round(apply_end_percent * data_length);
					
					if (((_mode & ENABLE_LEFT) > 0)&&((_mode & ENABLE_RIGHT) > 0))
					{
						for (int i = data_begin; i < data_end; i++)
						{
							if (apply_rand_pixels)
							{
								if (_random.nextFloat() >= apply_threshold) continue;
							}
							
							// Keeps one pixel of each 2x2 block: NW takes even column and even
							// row, SE odd and odd, NE odd column and even row, SW even column and
							// odd row.
							if (apply_plot == ZPunchTexturePainter.PLOT_ALL) ;
							else if (apply_plot == ZPunchTexturePainter.PLOT_NW)
							{
								if ((i % apply_width) % 2 == 0)
								{
									if ((i / apply_width) % 2 == 0) ;
									else continue;
								}
								else continue;
							}
							else if (apply_plot == ZPunchTexturePainter.PLOT_SE)
							{
								if ((i % apply_width) % 2 == 1)
								{
									if ((i / apply_width) % 2 == 1) ;
									else continue;
								}
								else continue;
							}
							else if (apply_plot == ZPunchTexturePainter.PLOT_NE)
							{
								if ((i % apply_width) % 2 == 1)
								{
									if ((i / apply_width) % 2 == 0) ;
									else continue;
								}
								else continue;
							}
							else if (apply_plot == ZPunchTexturePainter.PLOT_SW)
							{
								if ((i % apply_width) % 2 == 0)
								{
									if ((i / apply_width) % 2 == 1) ;
									else continue;
								}
								else continue;
							}
							else continue;
	
							// Blends data over source: data alpha is scaled by apply_transparency,
							// and the colours are divided by the combined alpha. With opaque data,
							// transparency 0.3 and an opaque source, result alpha is 0.3 + 0.7 = 1
							// and red is 0.3 * dataRed + 0.7 * sourceRed.
							long pixel = data[i];
							float pixel_a = ((pixel >> 24)&(0x000000ff)) / 255.f * apply_transparency;
							float pixel_r = ((pixel >> 16)&(0x000000ff));
							float pixel_g = ((pixel >> 8)&(0x000000ff));
							float pixel_b = ((pixel >> 0)&(0x000000ff));

							long other = source[i];
							float other_a = ((other >> 24)&(0x000000ff)) / 255.f;
							float other_r = ((other >> 16)&(0x000000ff));
							float other_g = ((other >> 8)&(0x000000ff));
							float other_b = ((other >> 0)&(0x000000ff));

							float result_a = pixel_a + (1.f - pixel_a) * other_a;
							long result_r = (long)((pixel_r * pixel_a + other_r * other_a * (1.f - pixel_a)) / result_a);
							long result_g = (long)((pixel_g * pixel_a + other_g * other_a * (1.f - pixel_a)) / result_a);
							long result_b = (long)((pixel_b * pixel_a + other_b * other_a * (1.f - pixel_a)) / result_a);
							
							long result_alpha = (long)(255.f * result_a);
							
							long result = 0;

							// Masking keeps each channel to 8 bits before they are packed as
							// alpha, red, green, blue from high byte to low.
							result_alpha = result_alpha & (0x000000ff);
							result_r = result_r & (0x000000ff);
							result_g = result_g & (0x000000ff);
							result_b = result_b & (0x000000ff);

							result = (result << 8) | (result_alpha);
							result = (result << 8) | (result_r);
							result = (result << 8) | (result_g);
							result = (result << 8) | (result_b);

							// The int cast keeps the low 32 bits, which hold exactly the four
							// packed channels.
							dest[i] = (int) result;
						}
					}
					else if ((_mode & ENABLE_LEFT) > 0)
					{
						int width_center = apply_width / 2;

						for (int i = data_begin; i < data_end; i++)
						{
							if (apply_rand_pixels)
							{
								if (_random.nextFloat() >= apply_threshold) continue;
							}
							
							// The column is computed once and serves both the plot filter and the
							// side factor.
							int index_x = i % apply_width;
							if (apply_plot == ZPunchTexturePainter.PLOT_ALL) ;
							else if (apply_plot == ZPunchTexturePainter.PLOT_NW)
							{
								if (index_x % 2 == 0)
								{
									if ((i / apply_width) % 2 == 0) ;
									else continue;
								}
								else continue;
							}
							else if (apply_plot == ZPunchTexturePainter.PLOT_SE)
							{
								if (index_x % 2 == 1)
								{
									if ((i / apply_width) % 2 == 1) ;
									else continue;
								}
								else continue;
							}
							else if (apply_plot == ZPunchTexturePainter.PLOT_NE)
							{
								if (index_x % 2 == 1)
								{
									if ((i / apply_width) % 2 == 0) ;
									else continue;
								}
								else continue;
							}
							else if (apply_plot == ZPunchTexturePainter.PLOT_SW)
							{
								if (index_x % 2 == 0)
								{
									if ((i / apply_width) % 2 == 1) ;
									else continue;
								}
								else continue;
							}
							else continue;
	
							// factor fades out across the center towards the right
							float index_factor = 0.f;
							if (index_x < width_center + apply_transition)
							{
								index_factor = 1.f - (index_x - width_center + apply_transition) / (2.f * apply_transition);
							}
							else
							{
								index_factor = 0.f;
							}
	
							// Pixels whose factor is 0 are not written, so dest keeps whatever it
							// held there.
							if (index_factor > 0.f)
							{
								long pixel = data[i];
								// The data alpha is scaled by both apply_transparency and the side
								// factor, and capped at 1, fully opaque.
								float pixel_a = ((pixel >> 24)&(0x000000ff)) / 255.f * apply_transparency * index_factor;
								if (pixel_a > 1.f) pixel_a = 1.f;
								float pixel_r = ((pixel >> 16)&(0x000000ff));
								float pixel_g = ((pixel >> 8)&(0x000000ff));
								float pixel_b = ((pixel >> 0)&(0x000000ff));
	
								long other = source[i];
								float other_a = ((other >> 24)&(0x000000ff)) / 255.f;
								float other_r = ((other >> 16)&(0x000000ff));
								float other_g = ((other >> 8)&(0x000000ff));
								float other_b = ((other >> 0)&(0x000000ff));
	
								float result_a = pixel_a + (1.f - pixel_a) * other_a;
								long result_r = (long)((pixel_r * pixel_a + other_r * other_a * (1.f - pixel_a)) / result_a);
								long result_g = (long)((pixel_g * pixel_a + other_g * other_a * (1.f - pixel_a)) / result_a);
								long result_b = (long)((pixel_b * pixel_a + other_b * other_a * (1.f - pixel_a)) / result_a);
								
								long result_alpha = (long)(255.f * result_a);
								
								long result = 0;

								result_alpha = result_alpha & (0x000000ff);
								result_r = result_r & (0x000000ff);
								result_g = result_g & (0x000000ff);
								result_b = result_b & (0x000000ff);
	
								result = (result << 8) | (result_alpha);
								result = (result << 8) | (result_r);
								result = (result << 8) | (result_g);
								result = (result << 8) | (result_b);

								dest[i] = (int) result;
							}
						}
					}
					else if ((_mode & ENABLE_RIGHT) > 0)
					{
						int width_center = apply_width / 2;

						for (int i = data_begin; i < data_end; i++)
						{
							if (apply_rand_pixels)
							{
								if (_random.nextFloat() >= apply_threshold) continue;
							}
							
							int index_x = i % apply_width;
							if (apply_plot == ZPunchTexturePainter.PLOT_ALL) ;
							else if (apply_plot == ZPunchTexturePainter.PLOT_NW)
							{
								if (index_x % 2 == 0)
								{
									if ((i / apply_width) % 2 == 0) ;
									else continue;
								}
								else continue;
							}
							else if (apply_plot == ZPunchTexturePainter.PLOT_SE)
							{
								if (index_x % 2 == 1)
								{
									if ((i / apply_width) % 2 == 1) ;
									else continue;
								}
								else continue;
							}
							else if (apply_plot == ZPunchTexturePainter.PLOT_NE)
							{
								if (index_x % 2 == 1)
								{
									if ((i / apply_width) % 2 == 0) ;
									else continue;
								}
								else continue;
							}
							else if (apply_plot == ZPunchTexturePainter.PLOT_SW)
							{
								if (index_x % 2 == 0)
								{
									if ((i / apply_width) % 2 == 1) ;
									else continue;
								}
								else continue;
							}
							else continue;
	
							// factor fades in across the center towards the right
							float index_factor = 0.f;
							if (index_x > width_center - apply_transition)
							{
								index_factor = (index_x - width_center + apply_transition) / (2.f * apply_transition);
							}
							else
							{
								index_factor = 0.f;
							}
							
							if (index_factor > 0.f)
							{
								long pixel = data[i];
								// As on the left side, the side factor scales the data alpha,
								// which is capped at 1.
								float pixel_a = ((pixel >> 24)&(0x000000ff)) / 255.f * apply_transparency * index_factor;
								if (pixel_a > 1.f) pixel_a = 1.f;
								float pixel_r = ((pixel >> 16)&(0x000000ff));
								float pixel_g = ((pixel >> 8)&(0x000000ff));
								float pixel_b = ((pixel >> 0)&(0x000000ff));
	
								long other = source[i];
								float other_a = ((other >> 24)&(0x000000ff)) / 255.f;
								float other_r = ((other >> 16)&(0x000000ff));
								float other_g = ((other >> 8)&(0x000000ff));
								float other_b = ((other >> 0)&(0x000000ff));
	
								float result_a = pixel_a + (1.f - pixel_a) * other_a;
								long result_r = (long)((pixel_r * pixel_a + other_r * other_a * (1.f - pixel_a)) / result_a);
								long result_g = (long)((pixel_g * pixel_a + other_g * other_a * (1.f - pixel_a)) / result_a);
								long result_b = (long)((pixel_b * pixel_a + other_b * other_a * (1.f - pixel_a)) / result_a);
								
								long result_alpha = (long)(255.f * result_a);
								
								long result = 0;

								result_alpha = result_alpha & (0x000000ff);
								result_r = result_r & (0x000000ff);
								result_g = result_g & (0x000000ff);
								result_b = result_b & (0x000000ff);
	
								result = (result << 8) | (result_alpha);
								result = (result << 8) | (result_r);
								result = (result << 8) | (result_g);
								result = (result << 8) | (result_b);

								dest[i] = (int) result;
							}
						}
					}
					else
					{
						// Without side flags the range is copied raw; the random, plot and blend
						// steps are skipped.
						for (int i = data_begin; i < data_end; i++)
						{
							dest[i] = data[i];
						}
					}
				}
				else
				{
					// content is too much to fit in dest
					if (dest.length < data.length)
					{
						System.arraycopy(data, 0, dest, 0, dest.length);
					}
					// content can fit in dest
					else
					{
						System.arraycopy(data, 0, dest, 0, data.length);
					}
				}
			}
		}
		
		if ((_mode & ENABLE_PICKMODE) > 0)
		{
			if (((_mode & ENABLE_LOWER_HALF) > 0)||((_mode & ENABLE_UPPER_HALF) > 0))
			{
				// Half modes allocate source.length / 2 entries, so a 256x256 source gives 32768
				// pixels; for an odd length the last pixel is dropped.
				data = new int[source.length / 2];
			}
			else
			{
				data = new int[source.length];
			}
			
			// keep only the upper half of the image
			if ((_mode & ENABLE_UPPER_HALF) > 0)
			{
				System.arraycopy(source, 0, data, 0, source.length / 2);
			}
			// keep only the lower half of the image
			else if ((_mode & ENABLE_LOWER_HALF) > 0)
			{
				// The lower half starts at index source.length / 2, which for an even height is
				// the first pixel of the middle row.
				System.arraycopy(source, source.length / 2, data, 0, source.length / 2);
			}
			// no cut, so the whole image is kept
			else
			{
				System.arraycopy(source, 0, data, 0, source.length);
			}
		}
	}

	/**
	 * Reports alpha only in merge mode, the only mode whose output carries blended alpha values.
	 */
	@Override
	public boolean containsAlpha()
	{
		return (_mode & ENABLE_MERGE) > 0;
	}

	/**
	 * Sets apply_width to the texture width, or 1 when the texture is null. In pick mode it also
	 * sets data_width and data_height to match what apply will store, halving the height when a
	 * half flag is set.
	 */
	@Override
	public void init(Texture tex)
	{
		if (tex != null) apply_width = tex.getWidth();
		else apply_width = 1;

		if ((_mode & ENABLE_PICKMODE) > 0)
		{
			data_width = (tex != null) ? tex.getWidth() : data_width;
			if (((_mode & ENABLE_LOWER_HALF) > 0)||((_mode & ENABLE_UPPER_HALF) > 0))
			{
				data_height = (tex != null) ? tex.getHeight() / 2 : data_height;
			}
			else
			{
				data_height = (tex != null) ? tex.getHeight() : data_height;
			}
		}
	}
}

/*
 * Registers an ICO codec with the JAI codec framework. It recognises ICO data by its leading
 * header bytes, hands decoding to ICOImageDecoder and encoding to ICOImageEncoder, and reports
 * which images it will accept for encoding. Plain input streams are buffered and wrapped for
 * forward-only reading before they reach the decoder. A main method decodes an image through JAI
 * and shows it in a dialog.
 */
package onyx.framework.codec.ico;

import com.sun.media.jai.codec.ForwardSeekableStream;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageDecodeParam;
import com.sun.media.jai.codec.ImageDecoder;
import com.sun.media.jai.codec.ImageEncodeParam;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.SeekableStream;

import java.awt.image.BufferedImage;
import java.awt.image.DataBuffer;
import java.awt.image.RenderedImage;
import java.awt.image.SampleModel;
import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStream;

import javax.media.jai.JAI;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;

import unnamed.Listener;

public class ICOCodec extends ImageCodec {

	public ICOCodec() {
		System.out.println(Listener.A_B_C_D(""));
	}

	public String getFormatName() {
		return Listener.A_B_C_D("");
	}

	protected Class getEncodeParamClass() {
		return ICOEncodeParam.class;
	}

	protected Class getDecodeParamClass() {
		return ICODecodeParam.class;
	}

	/**
	 * A null param stays null here; the ICOImageEncoder constructor then installs a default
	 * ICOEncodeParam.
	 */
	protected ImageEncoder createImageEncoder(OutputStream dst, ImageEncodeParam param) {
		ICOEncodeParam params = null;

		if (param != null) {
			params = (ICOEncodeParam) param;
		}

		return new ICOImageEncoder(dst, params);
	}

	/**
	 * Float and double samples are refused, and only one-band or three-band images are accepted;
	 * the encode param is not consulted.
	 */
	public boolean canEncodeImage(RenderedImage im, ImageEncodeParam param) {
		SampleModel sampleModel = im.getSampleModel();

		int dataType = sampleModel.getDataType();

		if (dataType == DataBuffer.TYPE_FLOAT || dataType == DataBuffer.TYPE_DOUBLE) {
			return false;
		}

		int numBands = sampleModel.getNumBands();

		if (numBands != 1 && numBands != 3) {
			return false;
		}

		return true;
	}

	/**
	 * The decoder is given null whatever param holds, as ICODecodeParam carries no settings.
	 */
	protected ImageDecoder createImageDecoder(SeekableStream src, ImageDecodeParam param) {
		return new ICOImageDecoder(src, null);
	}

	/**
	 * ForwardSeekableStream lets ICOImage read a plain stream strictly in order; the
	 * BufferedInputStream wrapper is skipped when the stream already is one.
	 */
	protected ImageDecoder createImageDecoder(InputStream src, ImageDecodeParam param) {

		if (!(src instanceof BufferedInputStream)) {
			src = new BufferedInputStream(src);
		}

		return new ICOImageDecoder(new ForwardSeekableStream(src), null);
	}

	/**
	 * Six bytes is the size of the ICO file header: a reserved word, a type word and the image
	 * count.
	 */
	public int getNumHeaderBytes() {
		return 6;
	}

	/**
	 * Only the first four header bytes are tested, a zero reserved word followed by type 1, both
	 * little-endian, so 00 00 01 00 matches whatever the image count is.
	 */
	public boolean isFormatRecognized(byte[] header) {

		if (header == null) {
			return false;
		}

		if (header.length < getNumHeaderBytes()) {
			return false;
		}

		if ((header[0] == (byte) 0x00 && header[1] == (byte) 0x00 && header[2] == (byte) 0x01
				&& header[3] == (byte) 0x00) == false) {
			return false;
		}

		return true;
	}

	/**
	 * JAI.create produces the image, getAsBufferedImage converts it, and a JLabel inside a JDialog
	 * displays it.
	 */
	public static void main(String[] args) {
		BufferedImage im = JAI.create(Listener.A_B_C_D(""), Listener.A_B_C_D("")).getAsBufferedImage();

		JDialog d = new JDialog();

		d.add(new JLabel(new ImageIcon(im)));

		d.setVisible(true);
	}

}

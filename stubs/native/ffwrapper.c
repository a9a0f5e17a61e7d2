/*
 * Stand-in for the native library "ffWrapper" (libffWrapper.so) that
 * com.ralvovo.natives.avcodec.AVCodecWrapper loads. Only the native methods the app's video path
 * reaches are here (hbr.RtpClient -> hbr.codec.H264SWDecoder): init, unInit, h264Decode,
 * getDecodedH264Width, getDecodedH264Height. Decoding is done by libavcodec's H.264 decoder.
 * Built by build.sh.
 */
#include <jni.h>
#include <stdint.h>
#include <stdlib.h>
#include <string.h>

#include <libavcodec/avcodec.h>
#include <libavutil/pixdesc.h>

typedef struct {
	AVCodecContext *ctx;
	AVPacket *pkt;
	AVFrame *frame;
	uint8_t *in;
	int inSize;
	int width;
	int height;
} Decoder;

static int clamp(int v)
{
	return v < 0 ? 0 : (v > 255 ? 255 : v);
}

/* The picture as 0xAARRGGBB ints, w per row (the layout of Bitmap.createBitmap(int[], w, h, ARGB_8888)). */
static void toArgb(const AVFrame *f, jint *out)
{
	const AVPixFmtDescriptor *desc = av_pix_fmt_desc_get(f->format);
	int full = f->color_range == AVCOL_RANGE_JPEG || f->format == AV_PIX_FMT_YUVJ420P
		|| f->format == AV_PIX_FMT_YUVJ422P || f->format == AV_PIX_FMT_YUVJ444P;
	int x, y;

	for (y = 0; y < f->height; y++) {
		const uint8_t *py = f->data[0] + y * f->linesize[0];
		const uint8_t *pu = f->data[1] + (y >> desc->log2_chroma_h) * f->linesize[1];
		const uint8_t *pv = f->data[2] + (y >> desc->log2_chroma_h) * f->linesize[2];
		jint *row = out + y * f->width;

		for (x = 0; x < f->width; x++) {
			int c = py[x];
			int d = pu[x >> desc->log2_chroma_w] - 128;
			int e = pv[x >> desc->log2_chroma_w] - 128;
			int r, g, b;

			/* BT.601 */
			if (full) {
				c *= 256;
				r = (c + 359 * e + 128) >> 8;
				g = (c - 88 * d - 183 * e + 128) >> 8;
				b = (c + 454 * d + 128) >> 8;
			} else {
				c = 298 * (c - 16);
				r = (c + 409 * e + 128) >> 8;
				g = (c - 100 * d - 208 * e + 128) >> 8;
				b = (c + 516 * d + 128) >> 8;
			}
			row[x] = (jint)(0xFF000000u | (clamp(r) << 16) | (clamp(g) << 8) | clamp(b));
		}
	}
}

/* Returns the handle every other call takes, or 0 when the decoder cannot be opened. */
JNIEXPORT jlong JNICALL Java_com_ralvovo_natives_avcodec_AVCodecWrapper_init(JNIEnv *env, jobject self)
{
	const AVCodec *codec = avcodec_find_decoder(AV_CODEC_ID_H264);
	Decoder *d;

	if (codec == NULL)
		return 0;
	d = calloc(1, sizeof(Decoder));
	d->ctx = avcodec_alloc_context3(codec);
	/* one access unit in, its picture out */
	d->ctx->thread_count = 1;
	d->ctx->flags |= AV_CODEC_FLAG_LOW_DELAY;
	if (avcodec_open2(d->ctx, codec, NULL) < 0) {
		avcodec_free_context(&d->ctx);
		free(d);
		return 0;
	}
	d->pkt = av_packet_alloc();
	d->frame = av_frame_alloc();
	return (jlong)(intptr_t)d;
}

JNIEXPORT void JNICALL Java_com_ralvovo_natives_avcodec_AVCodecWrapper_unInit(JNIEnv *env, jobject self, jlong id)
{
	Decoder *d = (Decoder *)(intptr_t)id;

	av_frame_free(&d->frame);
	av_packet_free(&d->pkt);
	avcodec_free_context(&d->ctx);
	free(d->in);
	free(d);
}

/*
 * Decodes one access unit (Annex-B) of length bytes from offset in "in" into out.
 * Returns the number of pixels written (width * height of the picture); 0 when the unit gave no
 * picture or did not decode; -2 when the picture is larger than out (width * height, the size the
 * caller gave), which is then left as it was and only the new size is reported by
 * getDecodedH264Width/Height.
 */
JNIEXPORT jint JNICALL Java_com_ralvovo_natives_avcodec_AVCodecWrapper_h264Decode(JNIEnv *env, jobject self, jlong id,
		jint width, jint height, jbyteArray in, jint length, jint offset, jintArray out)
{
	Decoder *d = (Decoder *)(intptr_t)id;
	int ret = 0;
	jint *px;

	if (length + AV_INPUT_BUFFER_PADDING_SIZE > d->inSize) {
		d->inSize = length + AV_INPUT_BUFFER_PADDING_SIZE;
		d->in = realloc(d->in, d->inSize);
	}
	(*env)->GetByteArrayRegion(env, in, offset, length, (jbyte *)d->in);
	if ((*env)->ExceptionCheck(env))
		return 0;
	memset(d->in + length, 0, AV_INPUT_BUFFER_PADDING_SIZE);

	d->pkt->data = d->in;
	d->pkt->size = length;
	if (avcodec_send_packet(d->ctx, d->pkt) < 0)
		return 0;

	while (avcodec_receive_frame(d->ctx, d->frame) == 0) {
		d->width = d->frame->width;
		d->height = d->frame->height;
		if (d->width * d->height > width * height) {
			ret = -2;
		} else {
			px = (*env)->GetPrimitiveArrayCritical(env, out, NULL);
			toArgb(d->frame, px);
			(*env)->ReleasePrimitiveArrayCritical(env, out, px, 0);
			ret = d->width * d->height;
		}
		av_frame_unref(d->frame);
	}
	return ret;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_natives_avcodec_AVCodecWrapper_getDecodedH264Width(JNIEnv *env, jobject self, jlong id)
{
	return ((Decoder *)(intptr_t)id)->width;
}

JNIEXPORT jint JNICALL Java_com_ralvovo_natives_avcodec_AVCodecWrapper_getDecodedH264Height(JNIEnv *env, jobject self, jlong id)
{
	return ((Decoder *)(intptr_t)id)->height;
}

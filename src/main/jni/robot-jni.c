/*
 * robot-jni: Plasma's native path. init() seeds the colour grids from the robot's pixels and places
 * six colour sources; getPixels() moves them one step and returns the picture, by the same rules
 * as Plasma's Java init() and run().
 */
#include <jni.h>
#include <math.h>
#include <pthread.h>
#include <stdlib.h>
#include <time.h>

/* sources 0..2 add to red, green and blue; sources 3..5 take from them */
typedef struct {
	double x, y, dx, dy;
} Source;

static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int gridMX, gridMY, seeded;
static double *grid[3];
static jint *alpha, *outColor;
static Source src[6];
static double maxC, cScale;

static double nextSpeed(double r) {
	return (rand() % (int) (r * 10)) / r - r / 2.0;
}

/* falls linearly from cScale at distance 0 to 0 at distance maxC */
static double getShade(double dx, double dy) {
	return (1.0 - sqrt(dx * dx + dy * dy) / maxC) * cScale;
}

JNIEXPORT void JNICALL Java_com_meldevex_wallpaper_robot_Plasma_init(JNIEnv *env, jobject thiz,
		jintArray pixels, jint X, jint Y) {
	int i, c, n = X * Y;
	jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);

	pthread_mutex_lock(&lock);
	if (!seeded) {
		srand((unsigned) time(NULL));
		seeded = 1;
	}
	if (n != gridMX * gridMY || alpha == NULL) {
		for (c = 0; c < 3; c++)
			grid[c] = realloc(grid[c], n * sizeof(double));
		alpha = realloc(alpha, n * sizeof(jint));
		outColor = realloc(outColor, n * sizeof(jint));
	}
	gridMX = X;
	gridMY = Y;
	maxC = sqrt((X - 1.0) * (X - 1.0) + (Y - 1.0) * (Y - 1.0));
	cScale = maxC / 100.0;
	for (i = 0; i < 6; i++) {
		src[i].x = rand() % X;
		src[i].y = rand() % Y;
	}
	for (i = 0; i < 6; i++) {
		src[i].dx = nextSpeed(X / 20.0);
		src[i].dy = nextSpeed(Y / 20.0);
	}
	for (i = 0; i < n; i++) {
		grid[0][i] = p[i] >> 16 & 0xff;
		grid[1][i] = p[i] >> 8 & 0xff;
		grid[2][i] = p[i] & 0xff;
		alpha[i] = p[i] & 0xff000000;
	}
	pthread_mutex_unlock(&lock);
	(*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
}

JNIEXPORT jintArray JNICALL Java_com_meldevex_wallpaper_robot_Plasma_getPixels(JNIEnv *env, jobject thiz,
		jint X, jint Y) {
	int x, y, i, c, n = X * Y;
	jintArray result = (*env)->NewIntArray(env, n > 0 ? n : 1);
	jint undrawn = 1;

	pthread_mutex_lock(&lock);
	if (alpha == NULL || X != gridMX || Y != gridMY) {
		/* no picture of that size yet: a first value of 1 tells paint() to leave the canvas */
		pthread_mutex_unlock(&lock);
		(*env)->SetIntArrayRegion(env, result, 0, 1, &undrawn);
		return result;
	}
	/* a source turns back where its next step would leave the grid */
	for (i = 0; i < 6; i++) {
		if (src[i].x + src[i].dx >= X || src[i].x + src[i].dx < 0)
			src[i].dx = -src[i].dx;
		if (src[i].y + src[i].dy >= Y || src[i].y + src[i].dy < 0)
			src[i].dy = -src[i].dy;
		src[i].x += src[i].dx;
		src[i].y += src[i].dy;
	}
	for (y = 0; y < Y; y++) {
		for (x = 0; x < X; x++) {
			i = y * X + x;
			outColor[i] = alpha[i];
			for (c = 0; c < 3; c++) {
				double v = grid[c][i] + getShade(x - src[c].x, y - src[c].y)
						- getShade(x - src[c + 3].x, y - src[c + 3].y);
				if (v > 255)
					v = 255;
				if (v < 0)
					v = 0;
				grid[c][i] = v;
				outColor[i] |= (jint) v << (16 - 8 * c);
			}
		}
	}
	/* 1 is a pixel with no alpha: drawn as 0, it looks the same and is not taken for undrawn */
	if (outColor[0] == 1)
		outColor[0] = 0;
	(*env)->SetIntArrayRegion(env, result, 0, n, outColor);
	pthread_mutex_unlock(&lock);
	return result;
}

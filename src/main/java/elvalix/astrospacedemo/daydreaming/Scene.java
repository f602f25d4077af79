package elvalix.astrospacedemo.daydreaming;

import android.opengl.GLES20;
import android.opengl.GLU;
import android.opengl.Matrix;
import android.util.Log;

import elvalix.astrospacedemo.commons.Commons;
import elvalix.astrospacedemo.extended.VectorsMaths;

/**
 * Every draw method overwrites the shared Commons.MMatrix and Commons.MVPMatrix, so draws must run
 * one after another on the GL thread.
 */
public class Scene{

    /**
     * PointsBufferSize is the buffer length in floats, and each point takes 10 floats, so 1000
     * floats draw 100 points. AFactor is picked again in [0.2, 0.5) on every call, so the star
     * field flickers from frame to frame.
     */
    public static void DrawStars(int PointsBufferSize) {

        //Случайная прозрачность звезд
        float AFactor = 0.2f + 0.3f*(float)Math.random();
        //Включаем шейдер звезд
        GLES20.glUseProgram(DreamRenderer.PointsProgramm);
        //Включаем атрибуты. PosHandle - это ссылки на атрибуты из шейдеров
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrPointsPosHandle);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrPointsColorHandle);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrPointsSizeHandle);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrPointsAlphaHandle);


        /*Находим на месте с каким смещением сидят данные,
        2й параметр - количество float значений в атрибуте.
        STRIDE - размер одной вершины в байтах,
        с 1й по 2ю вершину в массиве данных сдвигаемся ровно на STRIDE байтов.
        OFFSET - сдвиг от начала структуры до параметра */
        GLES20.glVertexAttribPointer(DreamRenderer.AtrPointsPosHandle, 3,
                GLES20.GL_FLOAT, false,
                40, 0);
        // The stride of 40 bytes is ten floats per vertex: position at bytes 0-11, color at 12-23,
        // size at 24, alpha at 28. Bytes 32-39 are not read by this shader.
        GLES20.glVertexAttribPointer(DreamRenderer.AtrPointsColorHandle, 3,
                GLES20.GL_FLOAT, false,
                40, 12);
        GLES20.glVertexAttribPointer(DreamRenderer.AtrPointsSizeHandle, 1,
                GLES20.GL_FLOAT, false,
                40, 24);
        GLES20.glVertexAttribPointer(DreamRenderer.AtrPointsAlphaHandle, 1,
                GLES20.GL_FLOAT, false,
                40, 28);

        //Устанавливаем текущую матрицу Модели как единичную
        Matrix.setIdentityM(Commons.MMatrix, 0);
        //Перемножает матрицу вида и матрицу модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
        //умножает проекционную матрицу на матрицу вида и модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
        //Передаем данные в Uniform

        GLES20.glUniform1f(DreamRenderer.UniPointsAlphaFactor, AFactor);
        GLES20.glUniformMatrix4fv(DreamRenderer.UniPointsMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);
        //Рисуем
        GLES20.glDrawArrays(GLES20.GL_POINTS, 0, PointsBufferSize/ 10);

    }

    /**
     * objectAdresses[PlanetN] holds the start and length in floats. BufferAdress is added to the
     * start before dividing by 10, so a start of 3000 plus a BufferAdress of 2000 gives first
     * vertex 500.
     */
    public static void DrawPlanets(int PlanetN, int TextureN, float x, float y, float z,
                                    float Rotation, int BufferAdress, boolean MoveAroundSun, float angleZ, float scale) {

        // TextureN is a texture unit index given to the sampler uniform, not a texture name.
        GLES20.glUseProgram(DreamRenderer.SpecularProgramm);
        //Включаем атрибуты. PosHandle - это ссылки на атрибуты из шейдеров
        GLES20.glUniform1i(DreamRenderer.UniSpecularTextureLoc, TextureN);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrSpecularPosHandle);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrSpecularTextHandle);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrSpecularNorHandle);
        /*Находим на месте с каким смещением сидят данные,
        2й параметр - количество float значений в атрибуте.
        STRIDE - размер одной вершины в байтах,
        с 1й по 2ю вершину в массиве данных сдвигаемся ровно на STRIDE байтов.
        OFFSET - сдвиг от начала структуры до параметра */
        GLES20.glVertexAttribPointer(DreamRenderer.AtrSpecularPosHandle, 3,
                GLES20.GL_FLOAT, false,
                40, 0);
        // This uses the same 40-byte stride with a different layout: texture coordinates at bytes
        // 12-19, normal at 20-31.
        GLES20.glVertexAttribPointer(DreamRenderer.AtrSpecularTextHandle, 2,
                GLES20.GL_FLOAT, false,
                40, 12);
        GLES20.glVertexAttribPointer(DreamRenderer.AtrSpecularNorHandle, 3,
                GLES20.GL_FLOAT, false,
                40, 20);


        //Устанавливаем текущую матрицу Модели как единичную
        Matrix.setIdentityM(Commons.MMatrix, 0);

        //помещаем луну в орбиту
        if (MoveAroundSun){
            // Translating, rotating and translating back turns the body around the point (0, 0,
            // -300) instead of the origin. The axis is Y, tilted 0.35 toward Z, and angleZ is the
            // orbit angle in degrees.
            Matrix.translateM(Commons.MMatrix, 0, 0, 0, -300f);
            Matrix.rotateM(Commons.MMatrix,0,angleZ, 0.0f, 1.0f, 0.35f);
            Matrix.translateM(Commons.MMatrix, 0, 0, 0, +300f);
        }

        // Matrix calls post-multiply, so vertices get these steps in reverse order. They are moved
        // so (x, y, z) is at the origin, spun about Y, scaled, and moved back. The planet spins
        // and scales in place, and the orbit above is applied after that.
        Matrix.translateM(Commons.MMatrix, 0, x, y, z);
        Matrix.scaleM(Commons.MMatrix, 0, scale, scale, scale);
        Matrix.rotateM(Commons.MMatrix,0,Rotation, 0.0f, 1.0f, 0.0f);
        Matrix.translateM(Commons.MMatrix, 0, -x, -y, -z);

        //Перемножает матрицу вида и матрицу модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
        //умножает проекционную матрицу на матрицу вида и модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
        //Передаем данные в Uniform
        GLES20.glUniformMatrix4fv(DreamRenderer.UniSpecularMMMatrixHandle, 1, false, Commons.MMatrix, 0);
        // The model matrix is sent apart from the MVP matrix, along with EyePos and LightPos.
        GLES20.glUniformMatrix4fv(DreamRenderer.UniSpecularMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);
        GLES20.glUniform3fv(DreamRenderer.UniSpecularEyePos, 1, DreamRenderer.EyePos, 0);
        GLES20.glUniform3fv(DreamRenderer.UniSpecularLightPos, 1, DreamRenderer.LightPos, 0);
        //Рисуем
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, (DreamRenderer.objectAdresses[PlanetN][0]+BufferAdress)/ 10, DreamRenderer.objectAdresses[PlanetN][1]/ 10);

    }

    public static void DrawNebula(int NebulaN, int TextureN, int BufferAdress){


        //Включаем шейдер
        GLES20.glUseProgram(DreamRenderer.SimpleProgramm);
        //Включаем атрибуты. PosHandle - это ссылки на атрибуты из шейдеров
        GLES20.glUniform1i(DreamRenderer.UniSimpleTextureLoc, TextureN);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrSimplePosHandle);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrSimpleTextHandle);
        /*Находим на месте с каким смещением сидят данные,
        2й параметр - количество float значений в атрибуте.
        STRIDE - размер одной вершины в байтах,
        с 1й по 2ю вершину в массиве данных сдвигаемся ровно на STRIDE байтов.
        OFFSET - сдвиг от начала структуры до параметра */
        GLES20.glVertexAttribPointer(DreamRenderer.AtrSimplePosHandle, 3,
                GLES20.GL_FLOAT, false,
                40, 0);
        GLES20.glVertexAttribPointer(DreamRenderer.AtrSimpleTextHandle, 2,
                GLES20.GL_FLOAT, false,
                40, 12);

        //Устанавливаем текущую матрицу Модели как единичную
        Matrix.setIdentityM(Commons.MMatrix, 0);

        //двигаем
        Matrix.translateM(Commons.MMatrix, 0, 0, 700, -8500);
        // A Z scale of 0 flattens the mesh onto the plane z = -8500, 700 units up, enlarged 1.5
        // times in X and Y.
        Matrix.scaleM(Commons.MMatrix,0,1.5f,1.5f,0.0f);

        //Перемножает матрицу вида и матрицу модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
        //умножает проекционную матрицу на матрицу вида и модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
        //Передаем данные в Uniform
        GLES20.glUniformMatrix4fv(DreamRenderer.UniSimpleMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);

        // Comets set a random alpha in this same program, and a uniform keeps its last value, so
        // it is reset to full opacity here.
        GLES20.glUniform1f(DreamRenderer.UniSimpleAlphaFactor, 1f);


        //Рисуем
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, (DreamRenderer.objectAdresses[NebulaN][0]+BufferAdress)/ 10, DreamRenderer.objectAdresses[NebulaN][1]/ 10);

    }

    /**
     * The model matrix stays identity, so the mesh is drawn at the world coordinates stored in the
     * buffer.
     */
    public static void DrawBigStars(int BigStarN, int TextureN, int BufferAdress){


        //Включаем шейдер
        GLES20.glUseProgram(DreamRenderer.SimpleProgramm);
        //Включаем атрибуты. PosHandle - это ссылки на атрибуты из шейдеров
        GLES20.glUniform1i(DreamRenderer.UniSimpleTextureLoc, TextureN);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrSimplePosHandle);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrSimpleTextHandle);
        /*Находим на месте с каким смещением сидят данные,
        2й параметр - количество float значений в атрибуте.
        STRIDE - размер одной вершины в байтах,
        с 1й по 2ю вершину в массиве данных сдвигаемся ровно на STRIDE байтов.
        OFFSET - сдвиг от начала структуры до параметра */
        GLES20.glVertexAttribPointer(DreamRenderer.AtrSimplePosHandle, 3,
                GLES20.GL_FLOAT, false,
                40, 0);
        GLES20.glVertexAttribPointer(DreamRenderer.AtrSimpleTextHandle, 2,
                GLES20.GL_FLOAT, false,
                40, 12);

        //Устанавливаем текущую матрицу Модели как единичную
        Matrix.setIdentityM(Commons.MMatrix, 0);



        //Перемножает матрицу вида и матрицу модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
        //умножает проекционную матрицу на матрицу вида и модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
        //Передаем данные в Uniform
        GLES20.glUniformMatrix4fv(DreamRenderer.UniSimpleMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);

        // As in DrawNebula, this resets the alpha left behind by a comet draw.
        GLES20.glUniform1f(DreamRenderer.UniSimpleAlphaFactor, 1f);


        //Рисуем
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, (DreamRenderer.objectAdresses[BigStarN][0]+BufferAdress)/ 10, DreamRenderer.objectAdresses[BigStarN][1]/ 10);

    }

    /**
     * routesStart[i] and routesEnd[i] form one comet path, so both arrays and angles must keep the
     * same length. Every path lies in the plane z = -4800 and ends lower in Y than it starts,
     * which SetComet relies on.
     */
    private static float[][] routesStart = {
            {-8000f,8000f,-4800f},
            {100f,7000f,-4800f},
            {400f,7000f,-4800f},
            {-500f,7000f,-4800f},
            {-7100f,5000f,-4800f},
            {7000f,3000f,-4800f},
            {2900f,7000f,-4800f},
            {400f,7000f,-4800f},
            {600f,7000f,-4800f},
            {1500f,7000f,-4800f},
    };
    private static float[][] routesEnd = {
            {5000,-7000,-4800},
            {4000,-7000,-4800},
            {-1000,-7000,-4800},
            {-1000,-7000,-4800},
            {7100,-7000,-4800},
            {-7000,0,-4800},
            {-6000f,-7000f,-4800f},
            {-3400f,-7000f,-4800f},
            {-2900f,-7000f,-4800f},
            {500f,-7000f,-4800f},
    };

    /**
     * These are filled by calculateAnglesAndFrames and stay zero until it runs.
     */
    private static float angles[] = {0,0,0,0,0,0,0,0,0,0};

    private static int ActiveFrames = 90; //вычисляется на основе параметра, это длина движения, она определяет скорость кометы
    private static int InactiveFrames = 270; //пауза, вычисляется случайно
    /**
     * This is ActiveFrames + InactiveFrames; the defaults are 90 + 270.
     */
    private static int totalFrames = 360;
    private static int currentFrame = 0;
    private static boolean isActive = false;
    private static int currentRoute = 0;

    /**
     * Must run before comets start. It sets ActiveFrames to twice Frames (60 gives 120) and the
     * tilt of each path.
     */
    public static void calculateAnglesAndFrames(int Frames){
        ActiveFrames = Frames*2;
        //цикл расчета углов
        for (int i = 0;i<routesStart.length;i++){
            float startpoint[] = {routesStart[i][0], routesStart[i][1]};
            float endpoint[] = {routesEnd[i][0], routesEnd[i][1]};
            // The third point takes the end x and the start y, which makes the corner of a right
            // triangle with the path as its hypotenuse. The result is used as the comet's Z
            // rotation in degrees.
            float axis[] = {routesEnd[i][0], routesStart[i][1]};
           angles[i] = VectorsMaths.angleBetween2d(startpoint,axis,endpoint)[0];
        }
    }

    /**
     * Called once per frame. One call picks a route and a pause, the next totalFrames calls draw,
     * and one call resets. The reset call and the pick call draw nothing.
     */
    public static void SetComet(int CometN, int TextureN, int BufferAdress, int Frames){

            //добираемся сюда, если выключены(первый запуск всегда тут)
            if (!isActive){
                    currentRoute = (int)(routesStart.length*Math.random());
                    // The pause lies in [2, 2 + 2*Frames), so Frames 60 gives 2 to 121.
                    InactiveFrames = (int)(2+2*Math.random()*Frames); //количество кадров паузы
                    totalFrames = ActiveFrames + InactiveFrames;
                    isActive = true; //комета вот вот и появится
            }
            //добираемся сюда, если комета закончилась
            else {
                    if (currentFrame >= totalFrames){
                    currentFrame = 0;
                    isActive = false;}
            //если мы тут, то комета движется по своему маршруту
                else {
                    currentFrame++;
                    // Scale falls from 1.5 by 1/ActiveFrames per frame. With 120 active frames it
                    // is 1.0 at frame 60, 0.5 at the route end, and 0 from frame 180 on. Past
                    // ActiveFrames the comet keeps moving along the same line while it shrinks.
                    float scale = Math.max(0f,1.5f - 1.0f/(ActiveFrames)*(currentFrame)); //уменьшение размера кометы
                    // Steps are absolute, so direction is set by the branch below. Route 0 spans
                    // 13000 in x, which is about 108.3 per frame at 120 frames.
                    float xdist = Math.abs(routesStart[currentRoute][0]-routesEnd[currentRoute][0])/ActiveFrames; //шаг по координате за кадр
                    float ydist = Math.abs(routesStart[currentRoute][1]-routesEnd[currentRoute][1])/ActiveFrames;
                    // Only the x direction differs between routes; y always decreases.
                    if (routesStart[currentRoute][0] > routesEnd[currentRoute][0]){
                        float x = routesStart[currentRoute][0]-currentFrame*xdist; //тут вычисляется координата
                        float y = routesStart[currentRoute][1]-currentFrame*ydist;
                        float z = routesStart[currentRoute][2];
                        float zRot = angles[currentRoute];
                        DrawComets(CometN,TextureN,BufferAdress,x,y,z,zRot,scale);}
                    else {
                        float x = routesStart[currentRoute][0]+currentFrame*xdist; //тут вычисляется координата
                        float y = routesStart[currentRoute][1]-currentFrame*ydist;
                        float z = routesStart[currentRoute][2];
                        float zRot = angles[currentRoute];
                        DrawComets(CometN,TextureN,BufferAdress,x,y,z,zRot,scale);
                    }


                }
            }
    }

    public static void DrawComets(int CometN, int TextureN, int BufferAdress, float x, float y, float z, float zRot, float scale){

        // Alpha is picked again in [0.6, 0.8) each frame, so the comet flickers.
        float AlphaFactor = 0.6f + 0.2f*(float)Math.random(); //просто изменение прозрачности по рандому

        GLES20.glUseProgram(DreamRenderer.SimpleProgramm);
        //Включаем атрибуты. PosHandle - это ссылки на атрибуты из шейдеров
        GLES20.glUniform1i(DreamRenderer.UniSimpleTextureLoc, TextureN);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrSimplePosHandle);
        GLES20.glEnableVertexAttribArray(DreamRenderer.AtrSimpleTextHandle);

        /*Находим на месте с каким смещением сидят данные,
        2й параметр - количество float значений в атрибуте.
        STRIDE - размер одной вершины в байтах,
        с 1й по 2ю вершину в массиве данных сдвигаемся ровно на STRIDE байтов.
        OFFSET - сдвиг от начала структуры до параметра */
        GLES20.glVertexAttribPointer(DreamRenderer.AtrSimplePosHandle, 3,
                GLES20.GL_FLOAT, false,
                40, 0);
        GLES20.glVertexAttribPointer(DreamRenderer.AtrSimpleTextHandle, 2,
                GLES20.GL_FLOAT, false,
                40, 12);

        //Устанавливаем текущую матрицу Модели как единичную
        Matrix.setIdentityM(Commons.MMatrix, 0);

        //двигаем  и уменшаем
        Matrix.translateM(Commons.MMatrix, 0, x, y, z);
        Matrix.scaleM(Commons.MMatrix,0,scale,scale,scale);
        // Because of post-multiplication, vertices are turned about Z first, then scaled, then
        // moved to (x, y, z). The comet therefore turns about its own center.
        Matrix.rotateM(Commons.MMatrix,0,zRot, 0.0f, 0.0f, 1.0f);

        //Перемножает матрицу вида и матрицу модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mVMatrix, 0, Commons.MMatrix, 0);
        //умножает проекционную матрицу на матрицу вида и модели
        Matrix.multiplyMM(Commons.MVPMatrix, 0, Commons.mProjMatrix, 0, Commons.MVPMatrix, 0);
        //Передаем данные в Uniform
        GLES20.glUniformMatrix4fv(DreamRenderer.UniSimpleMVPMatrixHandle, 1, false, Commons.MVPMatrix, 0);
        //меняем прозрачность
        GLES20.glUniform1f(DreamRenderer.UniSimpleAlphaFactor, AlphaFactor);

        //рисуем
        GLES20.glDrawArrays(GLES20.GL_TRIANGLES, (DreamRenderer.objectAdresses[CometN][0]+BufferAdress)/ 10, DreamRenderer.objectAdresses[CometN][1]/ 10);


    }



    //Проверка ошибок GL, пишет ошибку в лог
    public static int checkGLError(String glOperation)
    {
        // glGetError returns and clears one recorded error per call, so older errors may still be
        // pending after this.
        int error = GLES20.glGetError();
        if (error != GLES20.GL_NO_ERROR)
        {
            StringBuffer sb = new StringBuffer();
            if (glOperation != null) {
                sb.append("[").append(glOperation).append("] ");
            }
            sb.append("GLES20 Error: ").append(GLU.gluErrorString(error));
            Log.e("Renderer ERROR ", sb.toString());
        }
        // A null glOperation only omits the prefix, and the code is returned for callers to
        // compare with GL_NO_ERROR.
        return error;
    }

}

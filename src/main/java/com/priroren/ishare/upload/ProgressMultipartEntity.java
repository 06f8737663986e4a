package com.priroren.ishare.upload;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

/**
 * Multipart entity that reports the running byte total to a listener while the body is streamed.
 */
public class ProgressMultipartEntity extends MultipartEntity {   
  /** 
   * custom progress listener 
   */  
  private final ProgressListener listener;   
 
 
  /** 
   * default constructor 
   * @param mode {@link org.apache.http.entity.mime.HttpMultipartMode} 
   * @param boundary the boundary 
   * @param charset the {@link Charset} 
   * @param listener the {@link ProgressListener} 
   */  
  public ProgressMultipartEntity(HttpMultipartMode mode,   
                        String boundary,   
                      final Charset charset,   
                  final ProgressListener listener) {   
      super(mode, boundary, charset);   
      this.listener = listener;   
  }   
 
 
  @Override  
  public void writeTo(OutputStream outstream) throws IOException {   
    // A new counting stream wraps each writeTo call, so a second write of the same entity counts
    // from zero again.
    super.writeTo(new ProgressOutputStream(outstream, listener));   
  }   
 
 
  /** 
   * define own listener for progress 
   *  
   */  
  public static interface ProgressListener {   
    /** 
     * will be called after each write with the total bytes transferred 
     * @param num 
     */  
    void onProgress(long num);   
  }   
 
 
  /** 
   * ProgressOutputStream 
   *  
   */  
  public static class ProgressOutputStream extends FilterOutputStream {   
 
 
      /** 
       * custom listener for the write progress  
       */  
      private final ProgressListener customListener;   
     
      /** 
       * number of transferred bytes 
       */  
      private long transferred;   
     
      /** 
       * default constructor 
       * @param out the output stream 
       * @param customListener {@link ProgressListener}  
       */  
      public ProgressOutputStream(final OutputStream out,   
                      final ProgressListener customListener) {   
          super(out);   
          this.customListener = customListener;   
          this.transferred = 0;   
      }   
 
 
      /**
       * Writes the whole chunk to the wrapped stream instead of FilterOutputStream's byte-by-byte
       * default. Progress is reported only after the write returns, so a throwing write adds
       * nothing.
       */
      @Override  
      public void write(byte[] b, int off, int len) throws IOException {   
          out.write(b, off, len);   
          // The listener gets the cumulative total, not this chunk: chunks of 4096 and 1000 bytes
          // report 4096, then 5096.
          transferred += len;   
          // A null listener is allowed; bytes are still counted.
          if(customListener != null){   
        	  customListener.onProgress(this.transferred);   
          }
      }   
 
      @Override  
      public void write(int b) throws IOException {   
          out.write(b);   
          transferred++;   
          if(customListener != null){   
              customListener.onProgress(this.transferred);   
          }   
      }   
  }   
}

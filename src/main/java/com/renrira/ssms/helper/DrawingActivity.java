/*
 * Lets the user paint over an image passed in the "uri" extra, with brush and eraser sizes taken
 * from integer resources, colour changes, and a reset. Saving renders DrawingView's drawing cache
 * as a JPEG into a new file under the app-specific CheckedFiles path. If that file exceeds 200 KB,
 * a downsampled copy is written to the cache directory and its FileProvider URI is returned
 * instead. The result carries editedUri and imageName, and the request's original_attachment_pk,
 * title and source extras are copied through when present.
 */
package com.renrira.ssms.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.renrira.ssms.R;
import com.renrira.ssms.helper.view.DrawingView;
import com.renrira.ssms.util.FileFinder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.UUID;

public class DrawingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * The image is set as this view's background, so its drawing cache contains both the image and
     * the strokes.
     */
    private DrawingView mDrawingView;
    private ImageButton drawButton, eraseButton, resetButton, okButton;

    /**
     * Loaded once from integer resources and stored as floats for setBrushSize.
     */
    private float smallBrush, mediumBrush, largeBrush;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setContentView( R.layout.activity_drawing );

        mDrawingView = findViewById( R.id.drawing );

        drawButton = findViewById( R.id.buttonBrush );
        drawButton.setOnClickListener( this );
        eraseButton = findViewById( R.id.buttonErase );
        eraseButton.setOnClickListener( this );
        resetButton = findViewById( R.id.buttonReset );
        resetButton.setOnClickListener( this );
        okButton = findViewById( R.id.buttonOk );
        okButton.setOnClickListener( this );

        smallBrush = getResources().getInteger( R.integer.small_size );
        mediumBrush = getResources().getInteger( R.integer.medium_size );
        largeBrush = getResources().getInteger( R.integer.large_size );

        // Drawing starts with the small brush.
        mDrawingView.setBrushSize( smallBrush );

        // If the image cannot be decoded with an IOException, the activity ends right away with
        // RESULT_CANCELED.
        try {
            Intent intent = getIntent();
            Uri uri = intent.getParcelableExtra( "uri" );
            ImageView mainImage = findViewById( R.id.main_image );
            mainImage.setImageURI( uri );
            Bitmap bitmap = MediaStore.Images.Media.getBitmap( getContentResolver(), uri );
            Drawable drawable = new BitmapDrawable( getResources(), bitmap );
            mDrawingView.setBackground( drawable );
        } catch ( IOException ioe ) {
            setResult( Activity.RESULT_CANCELED );
            finish();
        }
    }

    /**
     * Takes the colour from the clicked view's tag string. It turns erase off and restores the
     * last brush size, so after using the eraser, painting resumes at the size last picked in the
     * brush dialog.
     */
    public void paintClicked( View view ) {
        String color = view.getTag().toString();
        mDrawingView.setColor( color );
        mDrawingView.setErase( false );
        mDrawingView.setBrushSize( mDrawingView.getLastBrushSize() );

    }

    @Override
    public void onClick( View view ) {

        switch ( view.getId() ) {
            case R.id.buttonBrush:
                showBrushSizeChooserDialog();
                break;
            case R.id.buttonErase:
                showEraserSizeChooserDialog();
                break;
            case R.id.buttonReset:
                showNewPaintingAlertDialog();
                break;
            case R.id.buttonOk:
                showSavePaintingConfirmationDialog();
                break;
        }
    }

    private void showBrushSizeChooserDialog() {
        final Dialog brushDialog = new Dialog( this );
        brushDialog.setContentView( R.layout.dialog_brush_size );
        brushDialog.setTitle( "Brush size:" );
        ImageButton smallBtn = brushDialog.findViewById( R.id.small_brush );
        smallBtn.setOnClickListener( view -> {
            mDrawingView.setBrushSize( DrawingActivity.this.smallBrush );
            mDrawingView.setLastBrushSize( DrawingActivity.this.smallBrush );
            brushDialog.dismiss();
        } );

        ImageButton mediumBtn = brushDialog.findViewById( R.id.medium_brush );
        mediumBtn.setOnClickListener( view -> {
            mDrawingView.setBrushSize( DrawingActivity.this.mediumBrush );
            mDrawingView.setLastBrushSize( DrawingActivity.this.mediumBrush );
            brushDialog.dismiss();
        } );

        ImageButton largeBtn = brushDialog.findViewById( R.id.large_brush );
        largeBtn.setOnClickListener( view -> {
            mDrawingView.setBrushSize( DrawingActivity.this.largeBrush );
            mDrawingView.setLastBrushSize( DrawingActivity.this.largeBrush );
            brushDialog.dismiss();
        } );

        // Merely opening the brush dialog leaves erase mode, even if it is dismissed without a
        // choice.
        mDrawingView.setErase( false );

        brushDialog.show();
    }


    /**
     * Reuses the brush-size layout; unlike the brush dialog, these choices do not update the last
     * brush size, which keeps the eraser size separate from the brush size.
     */
    private void showEraserSizeChooserDialog() {
        final Dialog eraserDialog = new Dialog( this );
        eraserDialog.setTitle( "Eraser size:" );
        eraserDialog.setContentView( R.layout.dialog_brush_size );

        ImageButton smallBtn = eraserDialog.findViewById( R.id.small_brush );
        smallBtn.setOnClickListener( view -> {
            mDrawingView.setErase( true );
            mDrawingView.setBrushSize( DrawingActivity.this.smallBrush );
            eraserDialog.dismiss();
        } );

        ImageButton mediumBtn = eraserDialog.findViewById( R.id.medium_brush );
        mediumBtn.setOnClickListener( view -> {
            mDrawingView.setErase( true );
            mDrawingView.setBrushSize( DrawingActivity.this.mediumBrush );
            eraserDialog.dismiss();
        } );

        ImageButton largeBtn = eraserDialog.findViewById( R.id.large_brush );
        largeBtn.setOnClickListener( view -> {
            mDrawingView.setErase( true );
            mDrawingView.setBrushSize( DrawingActivity.this.largeBrush );
            eraserDialog.dismiss();
        } );

        eraserDialog.show();
    }

    private void showNewPaintingAlertDialog() {
        AlertDialog.Builder newDialog = new AlertDialog.Builder( this );
        newDialog.setTitle( "Reset Image" );
        newDialog.setMessage( "Revert all changes made ?" );
        newDialog.setPositiveButton( "Yes", ( dialog, which ) -> {
            mDrawingView.startNew();
            dialog.dismiss();
        } );
        newDialog.setNegativeButton( "Cancel", ( dialog, which ) -> dialog.cancel() );
        newDialog.show();
    }

    private void showSavePaintingConfirmationDialog() {
        AlertDialog.Builder newDialog = new AlertDialog.Builder( this );
        newDialog.setTitle( "Changes Done" );
        newDialog.setMessage( "Save changes and make it available for further use?" );
        newDialog.setPositiveButton( "Yes", ( dialog, which ) -> {
            // Enables the drawing cache so that getDrawingCache below returns a bitmap of the
            // rendered view.
            mDrawingView.setDrawingCacheEnabled( true );
            String filename = UUID.randomUUID().toString() + ".jpg";

            String path = FileUtils.appendPathSegmentsToPath( FileFinder.getAppSpecificPath( this ), "CheckedFiles" );
            Uri uri = FileUtils.createEmptyFileInDir( this, Environment.DIRECTORY_DOWNLOADS, filename, path );
            // If the file cannot be created, nothing is saved: the dialog closes and the activity
            // stays open.
            if ( uri == null ) {
                return;
            }

            Bitmap bitmap = mDrawingView.getDrawingCache();
            try {
                // A write failure destroys the cache, shows a toast and keeps the activity open
                // for another try.
                writeBitmapToUri( bitmap, uri );
            } catch ( IllegalStateException e ) {
                mDrawingView.destroyDrawingCache();
                Toast.makeText( this, "Could not save image", Toast.LENGTH_SHORT ).show();
                return;
            }
            try ( ParcelFileDescriptor parcelFileDescriptor = ContentUriUtils.openFile( this, uri ) ) {
                if ( parcelFileDescriptor == null )
                    throw new NullPointerException();
                // Integer division. Example: 210,000 bytes gives 205 KB, which is over 200, so a
                // compressed copy is made; 204,800 bytes gives exactly 200 and the original file
                // is kept.
                long sizeInKB = parcelFileDescriptor.getStatSize() / 1024;
                if ( sizeInKB > 200L ) {
                    path = FileUtils.appendPathSegmentsToPath( getCacheDir().getPath(), "zImages", filename );
                    makeDirsOfFilePath( path );
                    // Decodes with sampling toward 580 by 750 and writes a quality-90 JPEG to
                    // cacheDir/zImages/filename, which is then shared through the FileProvider
                    // URI.
                    writeDescriptorToPath( parcelFileDescriptor, 580, 750, 90, path );
                    uri = ContentUriUtils.getUriForFile( this, new File( path ) );
                }
            } catch ( Exception e ) {
                // on failure the uncompressed image is returned
            }


            Intent intent = new Intent();
            intent.putExtra( "editedUri", uri );
            intent.putExtra( "imageName", filename );

            // pass through request extras
            Intent requestIntent = getIntent();
            // Each extra is copied only if present, so the -1 default is never actually written.
            if ( requestIntent.hasExtra( "original_attachment_pk" ) )
                intent.putExtra( "original_attachment_pk", requestIntent.getLongExtra( "original_attachment_pk", -1L ) );

            if ( requestIntent.hasExtra( "title" ) )
                intent.putExtra( "title", requestIntent.getStringExtra( "title" ) );

            if ( requestIntent.hasExtra( "source" ) )
                intent.putExtra( "source", requestIntent.getStringExtra( "source" ) );

            // The cache is released only after the bitmap has been written.
            mDrawingView.destroyDrawingCache();
            setResult( Activity.RESULT_OK, intent );
            finish();
        } );
        newDialog.setNegativeButton( "Cancel", ( dialog, which ) -> dialog.cancel() );
        newDialog.show();

    }

    /**
     * Creates the parent directories of the target file. If mkdirs fails, the later
     * FileOutputStream throws FileNotFoundException, which the save handler catches, and the
     * original file is returned.
     */
    private void makeDirsOfFilePath( String path ) {
        File targetDirectory = new File( path ).getParentFile();
        if ( targetDirectory != null && !targetDirectory.exists() ) {
            // noinspection ResultOfMethodCallIgnored
            targetDirectory.mkdirs();
        }
    }

    /**
     * FileNotFoundException is rethrown as is and any other IOException is wrapped in
     * IllegalStateException; the save handler's catch-all takes both.
     */
    private void writeDescriptorToPath( ParcelFileDescriptor descriptor, int reqWidth, int reqHeight, int quality, String path )
            throws FileNotFoundException {
        Bitmap resizedBitmap = BitmapUtils.decodeSampledBitmapFromFileDescriptor( descriptor, reqWidth, reqHeight );
        try ( OutputStream os = new FileOutputStream( path ) ) {
            resizedBitmap.compress( Bitmap.CompressFormat.JPEG, quality, os );
        } catch ( FileNotFoundException e ) {
            throw e;
        } catch ( IOException e ) {
            throw new IllegalStateException( e );
        }
    }

    /**
     * Writes at quality 100. A false return from compress, a null stream or a failure on close all
     * end up as IllegalStateException, the only type the save handler catches around this call.
     */
    private void writeBitmapToUri( Bitmap bitmap, Uri uri ) {
        try ( OutputStream output = getContentResolver().openOutputStream( uri ) ) {
            if ( !bitmap.compress( Bitmap.CompressFormat.JPEG, 100, output ) )
                throw new IOException( "compress failed" );
        } catch ( Exception e ) {
            // write failures are reported to the caller
            throw new IllegalStateException( e );
        }
    }
}

/*
 * Combo box editor that copies its typed text into the current job's name. The inherited text
 * field gets a new PlainDocument with a listener attached. Each insert or removal reads the whole
 * document into the text field of this class and passes it to JobConfiguration's job, so the job
 * name follows every keystroke. getText returns that cached copy.
 */
package com.gardarix.itech.pt.gui.workman;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.plaf.basic.BasicComboBoxEditor;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class DocumentComboEditor extends BasicComboBoxEditor {

   private String text;
   
   /*
    * Default constructor
    */
   public DocumentComboEditor() {
      super();
      
      // The listener must sit on the document that is set into the editor field, or edits would
      // never reach it.
      Document document = new PlainDocument();
      DocumentListener documentListener = createDocumentListener();
      
      document.addDocumentListener(documentListener);
      
      // Set the editor's document reference.
      editor.setDocument(document);
   }
   
   private DocumentListener createDocumentListener() {
      return new DocumentListener() {

         private void applyUpdate(final DocumentEvent documentEvent) {
            try {
               Document document = documentEvent.getDocument();
               text = document.getText(0, document.getLength());
               
               // Update the job object.
               JobConfiguration.getJob().setJobName(text);
               
            } catch (final BadLocationException badLocationException) {
               WorkflowManager.LOGGER.error(
                                            "Tried to access an invalid portion of the document; " +
                                            "bad access location: " + 
                                            badLocationException.offsetRequested() + ", " + 
                                            "document length: " + documentEvent.getDocument().getLength());
               // On failure the cached text becomes empty, while the job keeps its previous name.
               text = "";
            }
         }
         
         // Attribute changes do not alter plain text, so only inserts and removals are handled.
         public void changedUpdate(final DocumentEvent documentEvent) {
            // NOT IMPLEMENTED
         }
         
         public void insertUpdate(final DocumentEvent documentEvent) {
            applyUpdate(documentEvent);
         }
         
         public void removeUpdate(final DocumentEvent documentEvent) {
            applyUpdate(documentEvent);
         }
         
      };
   }
   
   /**
    * Returns null until the first edit, since the field has no initial value.
    */
   public String getText() {
      return text;
   }
   
}

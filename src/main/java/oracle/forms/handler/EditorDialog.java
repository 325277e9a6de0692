/*
 * Runs a text editor window for a runform dispatcher, with a search-and-replace window on top of
 * it. onCreate builds the window, applies the initial attributes through onUpdate, keeps a
 * committed copy of the text and shows the window. onUpdate turns numeric attribute codes into a
 * title, colours, a length limit, text, editability, wrapping, labels and search strings. OK sends
 * the text to the dispatcher and makes it the new committed copy, Cancel restores the copy, and a
 * close request is vetoed while the text differs from it. Search builds an inner SearchDialog
 * whose buttons run the pure string routines doSearchNReplace and doReplaceAll and write the
 * SearchResult back into mEditField.
 */
package oracle.forms.handler;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.io.PrintStream;

import oracle.ewt.EwtContainer;
import oracle.ewt.button.ButtonBar;
import oracle.ewt.button.PushButton;
import oracle.ewt.lwAWT.LWComponent;
import oracle.ewt.lwAWT.LWContainer;
import oracle.ewt.lwAWT.LWLabel;
import oracle.ewt.lwAWT.lwText.LWCommonText;
import oracle.ewt.lwAWT.lwText.LWTextArea;
import oracle.ewt.lwAWT.lwText.LWTextField;
import oracle.ewt.lwAWT.lwWindow.LWWindow;
import oracle.ewt.lwAWT.lwWindow.WindowType;
import oracle.ewt.painter.FixedBorderPainter;
import oracle.ewt.scrolling.scrollBox.ScrollBox;
import oracle.ewt.textWrapper.CharacterWrapper;
import oracle.ewt.textWrapper.NoWrapper;
import oracle.ewt.textWrapper.WordWrapper;
import oracle.forms.engine.Message;
import oracle.forms.engine.Runform;
import oracle.forms.registry.MessageManager;

public class  EditorDialog extends CommonDialog
                           implements ActionListener, TextListener {
    /**
     * Case-folding modes held in mCaseFold: textValueChanged upper-cases or lower-cases typed text
     * for the first two modes, and mixed leaves text as typed; a true value for attribute 199
     * selects upper.
     */
    private static final byte CASE_UPPER = (byte) 1;
    private static final byte CASE_LOWER = (byte) 2;
    private static final byte CASE_MIXED = (byte) 3;
    /**
     * Inset in pixels applied on every side of the labels and fields in the search window's grid.
     */
    private static final int EDIT_MARGIN = 10;
    private static final int EDIT_FIELD_SPACING = 4;
    /**
     * Wrap modes carried as a Byte by attribute 208; onUpdate falls back to word wrap for any
     * other byte.
     */
    private static final byte NO_WRAP = (byte)1;
    private static final byte CHAR_WRAP = (byte)2;
    private static final byte WORD_WRAP = (byte)3;
    /**
     * Status codes stored in SearchResult.mSearchStatus by doSearchNReplace and doReplaceAll; the
     * search window tests them to choose between selecting, replacing, alerting or doing nothing.
     */
    private static final byte FOUND = (byte)1;
    private static final byte NOT_FOUND = (byte)2;
    private static final byte END_REACHED = (byte)3;
    private static final byte REPLACED = (byte)4;
    private static final byte RESULT_TOOBIG = (byte)5;

    /**
     * Class id handed in by onRegister; being static, it is shared by every EditorDialog instance
     * and returned by getHandlerClassId.
     */
    private static int sHandlerClassId = 0;
    private LWLabel mEditBottomTitle;
    private String mEditTitle;
    /**
     * Editor component: it starts as a multi-line LWTextArea inside mScrollBox and is replaced by
     * a new LWTextField when addEditField runs, so any reference to it is stale after that
     * attribute update.
     */
    LWCommonText mEditField;
    /**
     * Committed copy of the text, written after the initial onUpdate in onCreate and on every OK;
     * Cancel restores the field from it and vetoableChange compares against it.
     */
    private LWCommonText mOldEditField;
    private PushButton mSearchButton, mOKButton, mCancelButton;
    private ButtonBar mButtonPanel;
    private ScrollBox mScrollBox;
    /**
     * Character limit from attribute 117; -1 means no limit and turns off the length checks in
     * both search routines.
     */
    int mMaxLen = -1;
    /**
     * Labels and messages for the search window, set through onUpdate; SearchDialog.init reads
     * them when it builds the window, so later updates do not reach a search window that is
     * already open.
     */
    String sdSearchReplaceTitle, sdSearchForLabel, sdSearchButtonName,
           sdOKButtonName,sdCancelButtonName,sdReplaceWithLabel,
           sdReplaceButtonName, sdReplaceAllButtonName,
           sdContinueSearchMsg, sdContinueButtonName, sdSearchEndMsg,
           sdNoMatchMsg;
    private String searchText = null;
    private String oldSearchText = null;

    private boolean searchInputDone = false;

    private Runform dispatcher;
    String searchableField;

    private boolean alertDialogStatus = false;

    int startString=0, endString=0;
    /**
     * Search window currently open, or null once SearchDialog.dispose has run; alerts from the
     * search window use it as their parent.
     */
    LWWindow mSearchDialog = null;

    // Used in textValueChanged to determine if value changed through user input or by java itself.
    private boolean mUserChangedValue = false;
    /**
     * Becomes false when the editor turns into a single-line field, and keyPressedImpl then treats
     * ENTER as a press of OK.
     */
    private boolean mIsTextArea = true;
    private byte mCaseFold = CASE_MIXED;
    /**
     * Default Constructor
     */
    public EditorDialog() {
        setHandler(this);
    }

    /**
     * Routes the three editor buttons, and does nothing while there is no dispatcher. OK copies
     * the text into mOldEditField before the blocking send of message 131, the code onUpdate also
     * uses to set the text, so a later Cancel restores the value just committed. Each Search press
     * builds a fresh SearchDialog.
     */
    public void actionPerformed(ActionEvent e) {
        if(getDispatcher() == null)
            return;

        if(e.getSource() == mOKButton) {
            Message msg = new Message(getHandler(),
                                        131,
                                        mEditField.getText());
            // Sets the old text of value of Edit field in case CANCEL is pressed.
            mOldEditField.setText(mEditField.getText());
            getHandler().getDispatcher().onMessage(msg, Runform.SEND_BLOCK);
        }
        else if(e.getSource() == mCancelButton) {
            // Resets the value of the Edit field to original text
            mEditField.setText(mOldEditField.getText());
            sendCancelDialogEvent();
        }
        else if(e.getSource() == mSearchButton) {
            SearchDialog searchD = new SearchDialog();
            searchD.showSearchDialog();
        }
    }

    /**
     * Swaps the multi-line area for a single-line field. It keeps the text, editable state,
     * maximum length, colours and font, and replaces the scroll box in the centre.
     */
    private void addEditField() {
        // The old component is kept so its colours and font can be copied after the swap; its
        // listeners come off first, so the discarded area no longer reports keys or text changes
        // to this handler.
        LWComponent textArea = mEditField;
        mEditField.removeKeyListener(this);
        mEditField.removeTextListener(this);
        boolean isEditable = mEditField.isEditable();

        mEditField = new LWTextField(mEditField.getText());

        mEditField.addKeyListener(this);
        mEditField.addTextListener(this);
        mEditField.setEditable(isEditable);
        // Carries the current limit over to the new field; -1 if no limit was set.
        mEditField.setMaximumChars(mMaxLen);

        getContent().remove(mScrollBox);
        getContent().add("Center", mEditField);
        // The committed copy becomes an empty field. When this runs from the onUpdate call inside
        // onCreate, the copy made right after it fills it again with the starting text.
        mOldEditField = new LWTextField();
        mEditField.setForeground(textArea.getForeground());
        mEditField.setBackground(textArea.getBackground());
        mEditField.setFont(textArea.getFont());
        mIsTextArea = false;
    }
    /**
     * Replaces every occurrence of findString, scanning left to right and resuming after each
     * match, so matches never overlap. Example: base "a-b-c", find "-", replace "+": the matches
     * at 1 and 3 build "a+" and then "a+b+", and the tail "c" is appended to give "a+b+c" with
     * status FOUND. A null or empty base or find string gives NOT_FOUND with a null string; no
     * match gives NOT_FOUND with an empty string. Both selection fields are always -1.
     */
    SearchResult doReplaceAll(String baseString, String findString,
                                String replaceWithString, int origMaxLen) {
        String newString = "";
        int searchStatus = NOT_FOUND;
        int nextSearchPos = 0, currPos=0,prevPos=0;
        int findLength = 0;
        int baseLength = 0;
        int replaceLength=0;
        boolean firstMatchFound = false;

        if (findString == null || baseString == null ||
            ((findLength = findString.length()) == 0 ||
             (baseLength = baseString.length()) == 0))
        {
            // Nothing to search. Return status with nothing done.
            return new SearchResult(searchStatus, -1, -1, null);
        }

        nextSearchPos = prevPos = 0;
        if (replaceWithString != null) {
            replaceLength = replaceWithString.length();
            if (mMaxLen != -1) {
                // Checks the length after one replacement first: base 20, find 3, replace 5 gives
                // 22 against mMaxLen. The whole result is checked after the loop. A mMaxLen of -1
                // means no limit.
                if (baseLength - findLength + replaceLength > mMaxLen) {
                    return new SearchResult(RESULT_TOOBIG, -1, -1, null);
                }
            }
        }

        // Each pass looks for the next match after the previous one; prevPos and nextSearchPos
        // always move together to just past that match.
        for (;;) {
            currPos = baseString.indexOf(findString, nextSearchPos);
            if (currPos == -1) {
                // No more matches. Append the rest of the string.
                if (firstMatchFound) {
                    newString = newString.concat(baseString.substring(nextSearchPos));
                }
                // Final check of the whole result: base 20 with two matches of 3 each replaced by
                // 5 gives 20 - 6 + 10 = 24, which is rejected if mMaxLen is 22.
                if ((mMaxLen != -1) && (newString.length() > mMaxLen)) {
                    return new SearchResult(RESULT_TOOBIG, -1, -1, null);
                }
                break;
            }
            firstMatchFound = true;
            searchStatus = FOUND;

             // With a cap from the caller, the loop stops before a replacement that would take the
             // built text past it; the search window passes -1, so this check does not apply
             // there.
             if (origMaxLen != -1) {
                 if (newString.length() + replaceLength > origMaxLen) {
                     break;
                 }
             }

            newString = newString.concat(baseString.substring(prevPos, currPos)).
                        concat(replaceWithString);
            nextSearchPos = prevPos = currPos + findLength;
        }
        return new SearchResult(searchStatus, -1, -1, newString);
    }

    /**
     * Finds the first occurrence of findString at or after startFind and, if replaceStatus is set,
     * builds the text with just that occurrence replaced. The selection end is inclusive: in
     * "hello world", finding "world" from 0 gives start 6 and end 10. Replacing it with "there"
     * under a limit of 11 passes, since 11 + 5 - 5 = 11, and yields REPLACED with "hello there"; a
     * result over the limit gives RESULT_TOOBIG and no string. Without a match the status is
     * END_REACHED when the search began after 0, and NOT_FOUND otherwise.
     */
    SearchResult doSearchNReplace(String baseString, String findString, String replaceWithString, int startFind, boolean replaceStatus, int origMaxLen) {
        String newString = null;
        int indexOfFind = -1, indexOfLastChar=-1;
        int searchFindLength, replaceLength, baseStrLength;
        int startSelectionPos = -1, endSelectionPos = -1;

        int searchStatus = NOT_FOUND;

        if ( (baseString==null) || (findString==null) ) {
            //Something not right. Return
            return new SearchResult(searchStatus, startSelectionPos, endSelectionPos, newString);
        }
        baseStrLength = baseString.length();
        searchFindLength = findString.length();
        replaceLength = (replaceWithString == null)?0:replaceWithString.length();
        // startFind is the caret position passed in by the caller; a start at or past the end of a
        // non-empty find string gives no match, which leads to END_REACHED.
        indexOfFind = baseString.indexOf(findString, startFind);

        if (indexOfFind != -1) {
            searchStatus = FOUND;
            startSelectionPos = indexOfFind;

            indexOfLastChar = indexOfFind + findString.length() - 1;
            endSelectionPos = indexOfLastChar;
            if (replaceStatus){
                if ( (origMaxLen == -1) || (origMaxLen != -1 &&
                     (baseStrLength + replaceLength - searchFindLength) <= origMaxLen)
                   ) {
                    String tempStr = baseString.substring(0, startSelectionPos);
                    newString = new StringBuffer (tempStr).append(replaceWithString).
                                append(baseString.substring(indexOfFind + findString.length())).
                                toString();
                    searchStatus = REPLACED;
                }
                else {
                    searchStatus = RESULT_TOOBIG;
                }
            }
        }
        else {
            if (startFind != 0) {
                searchStatus = END_REACHED;
            }
            else {
                searchStatus = NOT_FOUND;
            }
        }
        return new SearchResult(searchStatus, startSelectionPos, endSelectionPos, newString);
    }
    public int getHandlerClassId() {
        return sHandlerClassId;
    }

    /**
     * Null-safe inequality test: two nulls count as unchanged, and null against any string counts
     * as changed.
     */
    private static boolean hasTextChanged(String startstring, String endstring) {
        if (startstring == null) {
            return (endstring != null);
        } else {
            return !startstring.equals(endstring);
        }
    }

    /**
     * Marks the key as user input so that the text listener applies case folding; keyReleasedImpl
     * clears the mark again.
     */
    public void keyPressedImpl(KeyEvent keyEvent)
    {
        if (keyEvent.getSource() == mEditField) {
            // If the user hits a key, assume the value might have changed.
            mUserChangedValue = true;

            // In the multi-line area ENTER goes to neither OK nor the superclass, so the
            // superclass's key handling does not see it.
            if (keyEvent.getKeyCode() == KeyEvent.VK_ENTER){
                // ENTER in a single-line text field behaves as if
                // the OK button was pressed
                if (!mIsTextArea)
                    retargetKeyEvent(mOKButton);
            }
            else
                super.keyPressedImpl(keyEvent);
        }
        else
            super.keyPressedImpl(keyEvent);
    }

    /**
     * Clearing on release limits case folding to changes made while a key is down; text the
     * program sets between key events is left as it is.
     */
    public void keyReleasedImpl(KeyEvent keyEvent) {
        mUserChangedValue = false; // see keyPressedImpl
        super.keyReleasedImpl(keyEvent);
    }

    public void listProperties(PrintStream theStream, String theHeader) {
    }

    /**
     * Builds and shows the editor window. All components exist before onUpdate(message), so the
     * initial attributes can set text, limits, colours and labels, and can swap the area for a
     * field. mOldEditField is filled only after that call, so it holds the starting text. The
     * window is packed once to get a width for measuring the bottom label, and packed again after
     * the label is added.
     */
    public synchronized void onCreate(Runform form, Message message) {
        super.onCreate(form, message);

        mDialog = createDialog(form.getFrame(), true);
        dispatcher = form;
        mDialog.setTitle("Editor");

        getContent().setLayout(new BorderLayout());
        setComponent(mDialog);

        mEditField = new LWTextArea("");
        mEditField.addKeyListener(this);
        mEditField.addTextListener(this);
        // Bottom label starts with null text and is placed above the buttons only once an
        // attribute has given it text.
        mEditBottomTitle = new LWLabel(null, 3);
        // The scroll box holds the area in the centre; addEditField takes it out when the editor
        // becomes single-line.
        mScrollBox = new ScrollBox(mEditField, 2, 2);
        mOldEditField = new LWTextArea("");
        mSearchButton = new PushButton("Search");
        mSearchButton.addActionListener(this);
        mSearchButton.addKeyListener(this);
        mOKButton = new PushButton("OK");
        mOKButton.addActionListener(this);
        mOKButton.addKeyListener(this);
        mCancelButton = new PushButton("Cancel");
        mCancelButton.addActionListener(this);
        mCancelButton.addKeyListener(this);
        mButtonPanel = new ButtonBar();
        getContent().add("Center", mScrollBox);

        onUpdate(message);

        mOldEditField.setText(mEditField.getText());
        ButtonBar buttonPane1 = new ButtonBar();
        ButtonBar buttonPane2 = new ButtonBar();
        buttonPane1.add(mOKButton);
        buttonPane1.add(mCancelButton);
        buttonPane2.add(mSearchButton);
        mButtonPanel.add(buttonPane1);
        mButtonPanel.add(buttonPane2);
        // OK is marked as the default button, and Cancel is handed to the superclass as the cancel
        // button.
        mOKButton.setDefault(true);
        setCancelButton(mCancelButton);
        // Add some spacing between main content and the buttons
        LWContainer buttonArea = new LWContainer(new BorderLayout(3, 3));
        buttonArea.setBorderPainter(new FixedBorderPainter(3, 3, 3, 3));
        buttonArea.add(BorderLayout.SOUTH, mButtonPanel);
        getContent().add(BorderLayout.SOUTH, buttonArea);

        setResizable(true);
        setAutoSize(false);
        setAutoCenter(false);
        ((LWWindow)getComponent()).pack();
        // add to panel only when text displayed is not null
        if(mEditBottomTitle != null && mEditBottomTitle.getText() != null)
        {
                // Example: a 60-character label 900 pixels wide in a 300-pixel window is more than
                // half the width; 900 / 300 = 3, so 60 / 3 = 20 characters are kept, starting at
                // (60 - 20) / 2 = 20. Math.max keeps the divisor at least 1, so a label between
                // half and the full width keeps all its characters.
                Dimension dim = mDialog.getSize();
                String labelString = mEditBottomTitle.getText();
                FontMetrics fontMetrics = mDialog.getFontMetrics(mDialog.getFont());
                int labelSize = fontMetrics.stringWidth(labelString);

                // If label size is more than 50% of window size clip the string
                if(labelSize > dim.width / 2)
                {
                        // display only part of the string
                        int charCount = labelString.length() / Math.max(1, labelSize / dim.width);
                        // begin at mid of string
                        int startIndex = (labelString.length() - charCount) / 2;

                        labelString = labelString.substring(startIndex, startIndex + charCount);
                        mEditBottomTitle.setText(labelString);
                }

                buttonArea.add(BorderLayout.NORTH, mEditBottomTitle);


        }
        ((LWWindow)getComponent()).pack();

        show();
    }

    /**
     * Disposes the window only while it is showing, lets the superclass clean up, and then drops
     * the component references, so no update may follow.
     */
    public synchronized void onDestroy()
    {
        if(mDialog != null && mDialog.isShowing())
            disposeDialog();
        super.onDestroy();
        mEditTitle = null;
        mEditBottomTitle = null;
        mEditField = null;
        mCancelButton = null;
        mSearchButton = null;
        mOKButton = null;
        mScrollBox = null;
    }

    /**
     * Stores the class id in the static field read by getHandlerClassId.
     */
    public synchronized void onRegister(int classRID) {
        sHandlerClassId = classRID;
    }

    /**
     * Applies one attribute from the dispatcher. Codes 129, 146 and 147 set the title, the text
     * colour and the background colour, then return true after also passing the value to the
     * superclass; colour values are indexes into the dispatcher's colour table. Code 149 resets
     * the button-bar font and then drops into the switch, where it reaches the default branch.
     * Codes handled in the switch return true; any other code returns the superclass result.
     */
    public synchronized boolean onUpdate(int attrtype, Object value)
    {
        boolean result = true;
        Color color = null;
        if (attrtype == 129) {
                mDialog.setTitle((String)value);
                super.onUpdate(attrtype, value);
                return(result);
        }
        if (attrtype == 146) {
                color = getDispatcher().getColorEntry((Integer)value);
                mEditField.setForeground(color);
                super.onUpdate(attrtype, value);
                return(result);
        }
        if (attrtype == 147) {
                color = getDispatcher().getColorEntry((Integer)value);
                mEditField.setBackground(color);
                super.onUpdate(attrtype, value);
                return(result);
        }
        if (attrtype == 149) {
                mButtonPanel.setFont(new Font("Dialog", Font.PLAIN, 0));
        }
        switch(attrtype)
        {
                case 106:
                         sdCancelButtonName = processLabel((String)value, mCancelButton);
                         mCancelButton.setLabel(sdCancelButtonName);
                break;

                // Applied to the current field; addEditField copies it to any field that replaces
                // this one.
                case 117:
                          mMaxLen = ((Integer)value).intValue();
                          mEditField.setMaximumChars(mMaxLen);
                break;

                case 119:
                         sdOKButtonName = processLabel((String)value, mOKButton);
                         mOKButton.setLabel(sdOKButtonName);
                break;

                case 124:
                         sdSearchButtonName = processLabel((String)value, mSearchButton);
                         mSearchButton.setLabel(sdSearchButtonName);
                break;

                case 129:
                         mEditTitle = (String)value;
                         mDialog.setTitle(mEditTitle);
                break;

                case 131:
                         mEditField.setText((String)value);
                break;

                case 194:
                         mEditField.setEditable(((Boolean)value).booleanValue());
                break;

                // Only true changes the fold mode, to upper; false leaves the current mode
                // unchanged.
                case 199:
                        if (((Boolean)value).booleanValue())
                        {
                            mCaseFold = CASE_UPPER;
                        }
                break;

                case 208:
                        // Wrapping applies only while the editor is still a text area; after
                        // addEditField has run, this attribute has no effect.
                        if (mEditField instanceof LWTextArea)
                        {
                            LWTextArea textArea = (LWTextArea)mEditField;
                            switch(((Byte)value).byteValue())
                            {
                               case NO_WRAP:
                                   textArea.setTextWrapper(NoWrapper.getTextWrapper());
                               break;

                               case CHAR_WRAP:
                                   textArea.setTextWrapper(CharacterWrapper.getTextWrapper());
                               break;

                               case WORD_WRAP:
                                   textArea.setTextWrapper(WordWrapper.getTextWrapper());
                               break;
                               default:
                                   textArea.setTextWrapper(WordWrapper.getTextWrapper());
                            }
                        }
                break;

                case 457:
                        mEditBottomTitle.setText((String)value);
                break;

                case 458:
                case 459:

                break;

                // Only true changes the vertical scroll policy; false keeps the scroll box's
                // existing policy.
                case 460:
                        if (((Boolean)value).booleanValue()) {
                            mScrollBox.setVDisplayPolicy(1);
                        }
                break;

                case 461:
                        // A false value replaces the multi-line area with a single-line field.
                        if(value == Boolean.FALSE) {
                            // Change Text area to text field
                            addEditField();
                        }
                break;

                case 462:
                        sdSearchReplaceTitle = (String)value;
                break;
                case 463:
                        sdSearchForLabel = (String)value;
                break;
                case 464:
                        sdReplaceWithLabel = (String)value;
                break;
                case 465:
                        sdReplaceButtonName = (String)value;
                break;
                case 466:
                        sdReplaceAllButtonName = (String)value;
                break;
                case 467:
                        sdContinueSearchMsg = (String)value;
                break;
                case 468:
                        sdContinueButtonName = (String)value;
                break;
                case 469:
                        sdSearchEndMsg = (String)value;
                break;
                case 470:
                        sdNoMatchMsg = (String)value;
                break;
                default:
                        result = super.onUpdate(attrtype, value);
         }
         return(result);
    }

    /**
     * Folds case only for changes made while a key is down. If setText raises another text event,
     * the text is already folded by then, so the equality test stops a second write. Example: with
     * upper folding, typing "c" into "ab" gives "abc", which is rewritten as "ABC" with the caret
     * put back after the third character.
     */
    public void textValueChanged(TextEvent textevent){

        if (textevent.getSource() == mEditField) {
            if (mUserChangedValue) {  // Only process changes made by typing
                // The case-folded value is written back with the caret where it was.
                String newEditTextValue = mEditField.getText();
                if(mCaseFold == CASE_UPPER)
                    newEditTextValue = mEditField.getText().toUpperCase();
                else if (mCaseFold == CASE_LOWER)
                    newEditTextValue = mEditField.getText().toLowerCase();
                if (!newEditTextValue.equals(mEditField.getText())) {
                    int caret = mEditField.getCaretPosition();
                    mEditField.setText(newEditTextValue);
                    mEditField.setCaretPosition(caret);
                }
            }
        }
    }

    /**
     * Vetoes a close request on the editor window while the text differs from the committed copy,
     * so the window stays open with unsaved edits. Every other property change, and a close with
     * unchanged text, goes to the superclass.
     */
    public void vetoableChange(PropertyChangeEvent pce) throws PropertyVetoException
    {
        if(getDispatcher() == null)
            return;
        if ((pce.getPropertyName() == "closed") && (pce.getSource() == mDialog) &&
                 ((Boolean)pce.getNewValue()).booleanValue()) {

            if (mOldEditField.getText().equals(mEditField.getText()))
                super.vetoableChange(pce);
            else
                throw new PropertyVetoException("", pce);
        }
        else
            super.vetoableChange(pce);
    }

    /**
     * Search-and-replace window placed over the editor. showSearchDialog creates the window and
     * its content, init fills it, and actionPerformed runs the outer string routines on the
     * editor's current text and writes the results back to mEditField. It shares mSearchDialog
     * with the outer class, and dispose clears that field.
     */
    class SearchDialog implements ActionListener,KeyListener
    {
        private LWTextField mSearchField, mReplaceField;
        /**
         * This mEditBottomTitle hides the outer field of the same name; init creates it with no
         * text.
         */
        private LWLabel mEditBottomTitle, mSearchLabel, mReplaceLabel;
        private PushButton mSrchButton, mReplButton, mReplAllButton, mCnclButton;
        private EwtContainer mSearchContent;
        private MessageManager mMsgMgr;

       public SearchDialog()
        {
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getSource() == mSrchButton){
                // Search starts at the caret, so the text before the caret is not searched.
                int currentCursorPos = mEditField.getCaretPosition();
                String baseString = mEditField.getText();
                String findString = mSearchField.getText();
                String replaceWithString = mReplaceField.getText();

                SearchResult searchResult = searchNReplace(baseString, findString, replaceWithString, currentCursorPos, false, mMaxLen);
                if (searchResult.mSearchStatus == END_REACHED){
                    // End of text reached: deselect so the next search starts from the beginning
                    mEditField.select(0,0); // Deselect the String
                }
            }
            else if (e.getSource() == mReplButton){
                // Replace also starts at the caret and replaces only the first match at or after
                // it.
                int currentCursorPos = mEditField.getCaretPosition();
                String baseString = mEditField.getText();
                String findString = mSearchField.getText();
                String replaceWithString = mReplaceField.getText();

                SearchResult searchResult = searchNReplace(baseString, findString, replaceWithString, currentCursorPos, true, mMaxLen);
                if (searchResult.mSearchStatus == END_REACHED){
                    // End of text reached: deselect so the next search starts from the beginning
                    mEditField.select(0,0); // Deselect the String
                }
            }
            else if (e.getSource() == mReplAllButton) {
                // Replace All works on the whole text, whatever the caret position.
                String baseString = mEditField.getText();
                String findString = mSearchField.getText();
                String replaceWithString = mReplaceField.getText();
                // -1 skips the per-match cap inside doReplaceAll, leaving its mMaxLen checks.
                // RESULT_TOOBIG falls through both branches with no message.
                SearchResult replaceResult = doReplaceAll(baseString, findString, replaceWithString, -1);
                if (replaceResult.mSearchStatus == FOUND) {
                    mEditField.setText(replaceResult.mReplacedString);
                }
                else if (replaceResult.mSearchStatus == NOT_FOUND){
                    // show alert message .-->Searchstring not found.
                    DialogThread.showAlert(mSearchDialog, getDispatcher(),
                                       mMsgMgr,
                                       getDispatcher().getApplet().getLocale(),
                                       sdNoMatchMsg, null);
                }
            }
            else if (e.getSource() == mCnclButton){
                dispose();
            }
        }
        /**
         * Disposes of the outer mSearchDialog, clears it and returns focus to the editor window.
         */
        public void dispose() {
            mSearchDialog.dispose();
            mSearchDialog = null;
            // Brings the editor to the front and makes it active again once the search window is
            // gone.
            mDialog.moveToFront();
            mDialog.setActive(true);
        }

        /**
         * Builds the controls and lays them out in a grid: each label takes one cell and its field
         * ends the row. It returns at once if showSearchDialog has not yet created mSearchContent.
         * Button labels pass through processLabel using the stored names. Replace and Replace All
         * are enabled only when the editor is editable, and that state is read once, here.
         */
        private void init() {

            String label = null;
            if (mSearchContent == null)
                return;

            mSrchButton = new PushButton("Search");
            label = processLabel(sdSearchButtonName, mSrchButton);
            mSrchButton.setLabel(label);
            mReplButton = new PushButton("Replace");
            label = processLabel(sdReplaceButtonName, mReplButton);
            mReplButton.setLabel(label);
            mReplAllButton = new PushButton("ReplaceAll");
            label = processLabel(sdReplaceAllButtonName, mReplAllButton);
            mReplAllButton.setLabel(label);
            mCnclButton = new PushButton("Cancel");
            label = processLabel(sdCancelButtonName, mCnclButton);
            mCnclButton.setLabel(label);
            mSearchLabel = new LWLabel(sdSearchForLabel);
            mReplaceLabel = new LWLabel(sdReplaceWithLabel);
            mEditBottomTitle = new LWLabel();
            mSearchField = new LWTextField();
            mReplaceField = new LWTextField();
            mSrchButton.addActionListener(this);
            mReplButton.addActionListener(this);
            mReplAllButton.addActionListener(this);
            mCnclButton.addActionListener(this);

            GridBagLayout layoutManager = new GridBagLayout();
            GridBagConstraints constraints = new GridBagConstraints();
            mSearchContent.setLayout(layoutManager);

            constraints.insets.top = EDIT_MARGIN;
            constraints.insets.left = EDIT_MARGIN;
            constraints.insets.right = EDIT_MARGIN;
            constraints.insets.bottom = EDIT_MARGIN;
            constraints.weighty = 1.0d;
            constraints.gridwidth = 1;
            constraints.anchor = GridBagConstraints.WEST;
            layoutManager.setConstraints(mSearchLabel,constraints);
            mSearchContent.add(mSearchLabel);
            constraints.fill = GridBagConstraints.BOTH;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.anchor = GridBagConstraints.WEST;
            layoutManager.setConstraints(mSearchField,constraints);
            mSearchContent.add(mSearchField);

            constraints.weighty = 1.0d;
            constraints.gridwidth = 1;
            layoutManager.setConstraints(mReplaceLabel,constraints);
            mSearchContent.add(mReplaceLabel);
            constraints.insets.right = EDIT_MARGIN;
            constraints.fill = GridBagConstraints.BOTH;
            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.weightx = 1.0d;
            constraints.insets.top = EDIT_MARGIN;
            constraints.insets.left = EDIT_MARGIN;
            constraints.weighty = 1.0d;
            constraints.anchor = GridBagConstraints.WEST;
            layoutManager.setConstraints(mReplaceField,constraints);
            mSearchContent.add(mReplaceField);

            // The optional label and the button bar keep the REMAINDER width, so each takes a row
            // of its own; the bar is anchored to the south-east and does not stretch.
            constraints.insets.top = 0;
            constraints.insets.left = 0;
            constraints.weighty = 0.0d;
            constraints.anchor = GridBagConstraints.NORTH;
            layoutManager.setConstraints(mEditBottomTitle,constraints);
            if(mEditBottomTitle != null && mEditBottomTitle.getText() != null)
                    mSearchContent.add(mEditBottomTitle);

            constraints.fill = GridBagConstraints.NONE;
            constraints.weighty = 0.0d;
            constraints.anchor = GridBagConstraints.SOUTHEAST;
            ButtonBar buttonPanel = new ButtonBar();
            layoutManager.setConstraints(buttonPanel,constraints);

            ButtonBar buttonPane1 = new ButtonBar();
            ButtonBar buttonPane2 = new ButtonBar();
            buttonPane1.add(mCnclButton);
            buttonPane2.add(mSrchButton);
            buttonPane2.add(mReplButton);
            buttonPane2.add(mReplAllButton);
            buttonPanel.add(buttonPane1);
            buttonPanel.add(buttonPane2);
            mSrchButton.setDefault(true);

            //Add Panel with buttons to the dialog
            mSearchContent.add(buttonPanel);
            mReplButton.setEnabled(mEditField.isEditable());
            mReplAllButton.setEnabled(mEditField.isEditable());

            mSearchField.addKeyListener(this);
            mReplaceField.addKeyListener(this);
            mSrchButton.addKeyListener(this);
            mReplButton.addKeyListener(this);
            mReplAllButton.addKeyListener(this);
            mCnclButton.addKeyListener(this);
            // Message manager used by every alert this window shows.
            mMsgMgr = new MessageManager("oracle.forms.engine.RunformBundle");
        }

        public void keyPressed(KeyEvent kEvent) {
            int key=kEvent.getKeyCode();
            // ESC closes the search dialog; the event is consumed so it goes no further. ENTER in
            // a field presses the default button, Search; a focused button takes ENTER itself.
            if (key == kEvent.VK_ESCAPE) {
                kEvent.consume();
                dispose();
            } else if ((key == kEvent.VK_ENTER) && (kEvent.getSource() instanceof LWTextField)) {
                kEvent.consume();
                actionPerformed(new ActionEvent(mSrchButton, ActionEvent.ACTION_PERFORMED, null));
            }
        }
        public void keyReleased(KeyEvent kEvent){
        }
        public void keyTyped(KeyEvent kEvent){
        }
        /**
         * Runs doSearchNReplace and shows the outcome. A match is selected with end + 1, because
         * the result's end is inclusive, and after a replace the field receives the new text.
         * NOT_FOUND and END_REACHED raise an alert, and RESULT_TOOBIG shows nothing. The result is
         * returned so the caller can clear the selection on END_REACHED.
         */
        private SearchResult searchNReplace(String baseString, String findString, String replaceWithString, int currentCursorPos, boolean replaceFlag, int origMaxLen){
            int searchStatus = NOT_FOUND;
            SearchResult searchResult = doSearchNReplace(baseString, findString, replaceWithString, currentCursorPos, replaceFlag, origMaxLen);
            searchStatus = searchResult.mSearchStatus;
            if ( (searchStatus == FOUND) || (searchStatus == REPLACED) ) {
                mEditField.requestFocus();
                mEditField.select(searchResult.mStartSelection, searchResult.mEndSelection+1);
                if (replaceFlag) {
                    mEditField.setText(searchResult.mReplacedString);
                }
            }
            else if (searchStatus == NOT_FOUND) {
                DialogThread.showAlert(mSearchDialog, getDispatcher(),
                                       mMsgMgr,
                                       getDispatcher().getApplet().getLocale(),
                                       sdNoMatchMsg, null);
            }
            else if (searchStatus == END_REACHED) {
                DialogThread.showAlert(mSearchDialog, getDispatcher(),
                                       mMsgMgr,
                                       getDispatcher().getApplet().getLocale(),
                                       sdSearchEndMsg + " " + sdContinueSearchMsg, null);
            }

            return searchResult;
        }

        /**
         * Creates the search window with the editor window as its owner, adds it to the applet
         * desktop, builds its content and shows it. mSearchContent is set before init, because
         * init does nothing without it.
         */
        public void showSearchDialog() {
            mSearchDialog = new LWWindow(WindowType.DIALOG, mDialog, true);

            mSearchContent = new EwtContainer();
            mSearchDialog.setContent(mSearchContent);
            mSearchDialog.setTitle(sdSearchReplaceTitle);
            getDispatcher().getApplet().getDesktop().addWindow(mSearchDialog, false);
            setIcon(null);
            init();
            mSearchDialog.pack();
            DialogThread.showDialog(mSearchDialog);
        }
    }
    /**
     * Result returned by both search routines: a status code, the match start and inclusive end
     * (-1 when there is no match), and the rebuilt text, which is null whenever nothing was
     * rebuilt.
     */
    class SearchResult {
            public int mSearchStatus;
            public int mStartSelection;
            public int mEndSelection;
            public String mReplacedString;

            public SearchResult(int searchStatus, int startSelection, int endSelection, String replacedString ) {
                this.mSearchStatus = searchStatus;
                this.mStartSelection = startSelection;
                this.mEndSelection = endSelection;
                this.mReplacedString = replacedString;
            }
    }
}
